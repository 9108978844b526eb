/*
 * Click handlers for two settings rows, each built with the SettingActivity it serves. The
 * detailed-list row runs loadInterstitialAd first and opens its page from the callback.
 */
package com.daltavo.app.ui.setting

import app.theme.loadInterstitialAd
import app.util.common.ClickUtils
import com.app.ui.web.WebPages

/**
 * The version row: it shows the version (tv_code); a tap does nothing more.
 */
class VersionClickListener(private val activity: SettingActivity) : ClickUtils.OnClickListener {
    override fun onClick() {}
}

/**
 * The detailed-list row: the page the splash stored under "detailed_list_agreement".
 */
class DetailedListener(private val activity: SettingActivity) : ClickUtils.OnClickListener {
    override fun onClick() {
        loadInterstitialAd(activity) {
            WebPages.open(activity, "detailed_list_agreement", "个人信息收集清单")
        }
    }
}
