package com.rentevo.xxssddw.vmmbj.tiiiuou

import app.theme.AdAndLoginKt
import app.util.base.ClickHandler
import app.web.base.WebPages

class SdkListAgreementListener(private val activity: SettingsActivity) : ClickHandler.Action {
    override fun onEventClick() {
        // The page opens only inside the interstitial ad callback, never directly.
        AdAndLoginKt.loadInterstitialAd(activity) {
            WebPages.open(activity, "sdk_list_agreement", "第三方SDK列表")
        }
    }
}
