/*
 * On click, shows an interstitial ad and, in its callback, asks the setting activity to check
 * login.
 */
package com.obrotec.client.ui.account

import app.util.common.ClickUtils
import com.daltavo.app.ui.setting.SettingActivity
import app.theme.loadInterstitialAd
import app.theme.checkLogin

class RequireLoginAction(private val activity: SettingActivity) : ClickUtils.OnClickListener {
    override fun onClick() {
        loadInterstitialAd(activity) {
            activity.checkLogin(1)
        }
    }
}
