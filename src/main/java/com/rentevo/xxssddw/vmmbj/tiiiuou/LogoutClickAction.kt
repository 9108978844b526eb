package com.rentevo.xxssddw.vmmbj.tiiiuou

import app.theme.ads.loadInterstitialAd
import app.widget.view.ItemView.Action

class LogoutClickAction(private val activity: OODFLTE) : Action {
    override fun onClick() {
        // LogoutNoticeAction is passed to loadInterstitialAd rather than run directly.
        loadInterstitialAd(activity, LogoutNoticeAction(this))
    }
}
