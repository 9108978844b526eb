package app.bill.ui.month

import android.content.Intent
import com.obrotec.book.ui.export.BillExportActivity
import com.umeng.analytics.MobclickAgent
import app.widget.view.ViewBinder
import app.util.ext.checkLogin
import app.util.ext.loadInterstitialAd

class ExportBillAction(private val fragment: BillMonthFragment) : ViewBinder.Action {
    override fun execute() {
        // This event is logged before the ad and login check, so it counts taps, not opened
        // exports.
        MobclickAgent.onEvent(fragment.activity, "outTo")
        fragment.requireActivity().loadInterstitialAd {
            if (fragment.requireActivity().checkLogin(1)) {
                fragment.startActivity(Intent(fragment.activity, BillExportActivity::class.java))
            }
        }
    }
}
