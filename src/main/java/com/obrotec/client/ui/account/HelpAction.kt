package com.obrotec.client.ui.account

import app.common.core.SettingItemView
import app.theme.core.loadInterstitialAd
import app.web.core.page.WebActivity
import com.umeng.analytics.MobclickAgent

class HelpAction(private val activity: AccountActivity) : SettingItemView.Action {
    override fun onClick() {
        // Logged before the ad, so every tap counts even if the help page never opens.
        MobclickAgent.onEvent(activity, "help")
        loadInterstitialAd(activity) {
            WebActivity.start(
                activity,
                "https://h5.vendor.example/agreement/app/help.html",
                "帮助",
                3
            )
        }
    }
}
