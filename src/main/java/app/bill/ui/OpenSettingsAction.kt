/*
 * Click handler that starts SettingActivity from the fragment, with no extras and no result
 * expected, only when loadInterstitialAd invokes the lambda it is handed.
 */
package app.bill.ui

import android.content.Intent
import app.theme.loadInterstitialAd
import app.util.common.ClickUtils
import com.daltavo.app.ui.setting.SettingActivity

class OpenSettingsAction(private val fragment: BillMonthFragment) : ClickUtils.OnClickListener {
    override fun onClick() {
        loadInterstitialAd(fragment.requireActivity()) {
            fragment.startActivity(
                Intent(
                    fragment.activity,
                    SettingActivity::class.java
                )
            )
        }
    }

}
