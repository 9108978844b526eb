package app.bill.ui

import android.content.Intent
import app.theme.loadInterstitialAd
import app.view.binder.ViewBinder
import com.daltavo.app.ui.bill.AddBillActivity

class OpenAddBillAction(private val fragment: BillMonthFragment) : ViewBinder.Action {
    override fun run() {
        fragment.requireActivity().loadInterstitialAd {
            // Request code 100 is shared with OpenStatisticsAction, so the fragment cannot tell
            // their results apart by code alone.
            fragment.startActivityForResult(
                Intent(fragment.activity, AddBillActivity::class.java),
                100
            )
        }
    }

}
