package com.rentevo.xxssddw.vmmbj.tiiiuou

import app.theme.ads.loadInterstitialAd
import app.ui.web.page.WebPageStarter
import app.widget.view.ItemView.Action
import com.umeng.analytics.MobclickAgent

class UserAgreementClickAction(private val activity: OODFLTE) : Action {
    override fun onClick() {
        // Logged on every click, before the page is opened from the ad callback.
        MobclickAgent.onEvent(activity, "user_agreement")
        loadInterstitialAd(activity) {
            WebPageStarter.start(activity, "user_agreement", "用户协议", 0)
        }
    }
}
