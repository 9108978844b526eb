/*
 * Click listener for the settings screen's feedback entry: it records a "feedback" analytics
 * event, then routes navigation through loadInterstitialAd.
 */
package com.rentevo.xxssddw.vmmbj.tiiiuou

import android.content.Intent
import app.theme.loadInterstitialAd
import app.util.common.ClickUtils.OnClickListener
import com.daltavo.app.ui.setting.SettingActivity
import com.obrotec.app.anim.FeedbackActivity
import com.umeng.analytics.MobclickAgent

class FeedbackClickAction(private val activity: SettingActivity) : OnClickListener {
    override fun onClick() {
        MobclickAgent.onEvent(activity, "feedback")
        // FeedbackActivity is started only inside the lambda given to loadInterstitialAd, never
        // directly from onClick.
        loadInterstitialAd(activity) {
            activity.startActivity(Intent(activity, FeedbackActivity::class.java))
        }
    }
}
