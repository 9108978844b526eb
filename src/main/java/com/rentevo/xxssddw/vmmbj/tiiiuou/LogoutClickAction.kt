package com.rentevo.xxssddw.vmmbj.tiiiuou

import app.theme.loadInterstitialAd
import app.util.common.ClickUtils.OnClickListener as Action
import com.daltavo.app.ui.setting.SettingActivity as OODFLTE

class LogoutClickAction(private val activity: OODFLTE) : Action {
    override fun onClick() {
        // LogoutNoticeAction is passed to loadInterstitialAd rather than run directly.
        loadInterstitialAd(activity, LogoutNoticeAction(activity))
    }
}
