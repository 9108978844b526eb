package com.rentevo.xxssddw.vmmbj.tiiiuou

import app.theme.AdAndLoginKt
import app.util.base.ClickHandler
import app.web.base.WebPages
import com.umeng.analytics.MobclickAgent

class PrivacyAgreementListener(private val activity: SettingsActivity) : ClickHandler.Action {
    override fun onEventClick() {
        // Counted on every click, before the ad step or the page opening.
        MobclickAgent.onEvent(activity, "privacy")
        AdAndLoginKt.loadInterstitialAd(activity) {
            WebPages.open(activity, "privacy_agreement", "隐私协议", 0)
        }
    }
}
