/*
 * Logs a help analytics event on click, then opens the help web page inside the interstitial-ad
 * callback.
 */
package com.obrotec.client.ui.account

import app.util.common.ClickUtils
import com.daltavo.app.ui.setting.SettingActivity
import app.theme.loadInterstitialAd
import com.app.ui.web.WebPages
import com.umeng.analytics.MobclickAgent

class HelpAction(private val activity: SettingActivity) : ClickUtils.OnClickListener {
    override fun onClick() {
        // Logged before the ad call, so it does not wait on the callback.
        MobclickAgent.onEvent(activity, "help")
        loadInterstitialAd(activity) {
            WebPages.start(
                activity,
                "https://h5.vendor.example/agreement/app/help.html",
                "帮助",
                3
            )
        }
    }
}
