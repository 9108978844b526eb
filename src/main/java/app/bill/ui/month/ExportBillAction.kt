/*
 * Handles the month screen's export click. It opens BillExportActivity from the loadInterstitialAd
 * callback, and only when checkLogin(1) returns true.
 */
package app.bill.ui.month

import android.content.Intent
import com.obrotec.book.ui.export.BillExportActivity
import com.umeng.analytics.MobclickAgent
import app.util.common.ClickUtils
import app.bill.ui.BillMonthFragment
import app.theme.checkLogin
import app.theme.loadInterstitialAd

class ExportBillAction(private val fragment: BillMonthFragment) : ClickUtils.OnClickListener {
    override fun onClick() {
        // The outTo event is logged before the ad and the login check, so it is counted even when
        // no screen opens.
        MobclickAgent.onEvent(fragment.activity, "outTo")
        loadInterstitialAd(fragment.requireActivity()) {
            if (fragment.requireActivity().checkLogin(1)) {
                fragment.startActivity(Intent(fragment.activity, BillExportActivity::class.java))
            }
        }
    }
}
