/*
 * Stand-in for the effects camera screen: the camera-effects SDK and the camera device it needs
 * are not in this build, so this is an empty page with a back button.
 */
package com.rentevo.xxssddw.bmmjhj.fhhghhg

import android.os.Bundle
import app.theme.click
import com.app.ui.base.BaseActivity
import com.gm.account.quickfun.R
import kotlinx.android.synthetic.main.activity_effect_camera.*

/**
 * The effects camera page that "立即使用" on the functional display page opens, once storage
 * may be used (extras huoshan_type, isCameraToGallery).
 */
class EffectCameraActivity : BaseActivity() {

    // The layout holds only a back button.
    override fun getLayoutId() = R.layout.activity_effect_camera

    // The back button is the only behaviour; the extras sent by the caller are not read here.
    override fun onInitState(savedInstanceState: Bundle?) {
        iv_back.click { finish() }
    }

    // Nothing to load.
    override fun initData() {}
}
