/*
 * Click handler that opens the third-party SDK list page after loadInterstitialAd's callback,
 * logging no event and passing no fourth argument.
 */
package com.rentevo.xxssddw.vmmbj.tiiiuou

import app.theme.loadInterstitialAd
import app.util.common.ClickUtils
import com.daltavo.app.ui.setting.SettingActivity
import com.app.ui.web.WebPages

class SdkListAgreementListener(private val activity: SettingActivity) : ClickUtils.OnClickListener {
    override fun onClick() {
        loadInterstitialAd(activity) {
            WebPages.open(activity, "sdk_list_agreement", "第三方SDK列表")
        }
    }
}
