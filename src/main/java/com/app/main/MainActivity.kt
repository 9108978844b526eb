package com.app.main

import android.os.Bundle
import com.app.ui.base.BaseActivity
import com.gm.account.quickfun.R

/**
 * The main screen: it hosts the home screen.
 */
class MainActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_main

    override fun onInitState(savedInstanceState: Bundle?) {}

    override fun initData() {}
}
