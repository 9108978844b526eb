package com.obrotec.client.ui.account

import app.common.core.SettingItemView
import app.theme.core.loadInterstitialAd
import app.theme.core.requireLogin

class RequireLoginAction(private val activity: AccountActivity) : SettingItemView.Action {
    override fun onClick() {
        loadInterstitialAd(activity) {
            // The login prompt waits until the interstitial-ad callback runs.
            requireLogin(activity, 1)
        }
    }
}
