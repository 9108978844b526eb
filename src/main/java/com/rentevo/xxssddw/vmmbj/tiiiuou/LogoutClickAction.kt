/*
 * Logout click listener that does no work itself: it hands a LogoutNoticeAction for this activity
 * to loadInterstitialAd and logs no analytics event.
 */
package com.rentevo.xxssddw.vmmbj.tiiiuou

import app.theme.loadInterstitialAd
import app.util.common.ClickUtils.OnClickListener
import com.daltavo.app.ui.setting.SettingActivity

class LogoutClickAction(private val activity: SettingActivity) : OnClickListener {
    override fun onClick() {
        loadInterstitialAd(activity, LogoutNoticeAction(activity))
    }
}
