/*
 * Settings-screen listener that logs a "user_agreement" analytics event, then opens the user
 * agreement web page through WebPages.open, inside the callback passed to loadInterstitialAd.
 */
package com.rentevo.xxssddw.vmmbj.tiiiuou

import app.theme.loadInterstitialAd
import com.app.ui.web.WebPages
import app.util.common.ClickUtils.OnClickListener
import com.daltavo.app.ui.setting.SettingActivity
import com.umeng.analytics.MobclickAgent

class UserAgreementClickAction(private val activity: SettingActivity) : OnClickListener {
    override fun onClick() {
        MobclickAgent.onEvent(activity, "user_agreement")
        loadInterstitialAd(activity) {
            WebPages.open(activity, "user_agreement", "用户协议", 0)
        }
    }
}
