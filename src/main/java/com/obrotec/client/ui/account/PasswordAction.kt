package com.obrotec.client.ui.account

import android.content.Intent
import app.common.core.SettingItemView
import app.theme.core.isLoggedIn
import app.theme.core.loadInterstitialAd
import app.theme.core.showToast
import com.umeng.analytics.MobclickAgent

class PasswordAction(private val activity: AccountActivity) : SettingItemView.Action {

    override fun onClick() {
        // The login check sits inside the ad callback, so it reflects login state when that
        // callback runs.
        loadInterstitialAd(activity) {
            if (isLoggedIn()) {
                activity.startActivity(Intent(activity, SecuritySettingsActivity::class.java))
                // Logged only when the settings screen opens, not for logged-out taps.
                MobclickAgent.onEvent(activity, "password")
            } else {
                showToast("请先登录")
            }
        }
    }
}
