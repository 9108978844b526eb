/*
 * Gates the security settings screen behind login: a click shows an interstitial ad, and its
 * callback either opens the screen or asks the user to log in first.
 */
package com.obrotec.client.ui.account

import android.content.Intent
import app.util.common.ClickUtils
import com.daltavo.app.ui.setting.SettingActivity
import com.rentevo.xxssddw.vmmbj.tiiiuou.SecuritySettingsActivity
import app.theme.isLoggedIn
import app.theme.loadInterstitialAd
import app.theme.showToast
import com.umeng.analytics.MobclickAgent

class PasswordAction(private val activity: SettingActivity) : ClickUtils.OnClickListener {

    override fun onClick() {
        loadInterstitialAd(activity) {
            // Login is checked when the callback runs, not at the moment of the click.
            if (isLoggedIn()) {
                activity.startActivity(Intent(activity, SecuritySettingsActivity::class.java))
                MobclickAgent.onEvent(activity, "password")
            } else {
                showToast("请先登录")
            }
        }
    }
}
