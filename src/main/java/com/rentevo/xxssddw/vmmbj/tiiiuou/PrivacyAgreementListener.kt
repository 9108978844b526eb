/*
 * Click handler that logs the "privacy" event, then opens the privacy agreement web page only once
 * loadInterstitialAd runs its callback.
 */
package com.rentevo.xxssddw.vmmbj.tiiiuou

import app.theme.loadInterstitialAd
import app.util.common.ClickUtils
import com.daltavo.app.ui.setting.SettingActivity
import com.app.ui.web.WebPages
import com.umeng.analytics.MobclickAgent

class PrivacyAgreementListener(private val activity: SettingActivity) : ClickUtils.OnClickListener {
    override fun onClick() {
        MobclickAgent.onEvent(activity, "privacy")
        loadInterstitialAd(activity) {
            WebPages.open(activity, "privacy_agreement", "隐私协议", 0)
        }
    }
}
