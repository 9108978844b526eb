package app.bill.ui

import android.content.Intent
import app.theme.checkLogin
import app.theme.loadInterstitialAd
import app.view.binder.ViewBinder
import com.obrotec.ui.BudgetActivity

class OpenBudgetAction(private val fragment: BillMonthFragment) : ViewBinder.Action {
    override fun run() {
        // Navigation waits for the ad callback. requireActivity inside it throws if the fragment
        // has detached before the callback runs.
        fragment.requireActivity().loadInterstitialAd {
            if (fragment.requireActivity().checkLogin(1)) {
                val intent = Intent(fragment.activity, BudgetActivity::class.java)
                intent.putExtra("month", fragment.month)
                fragment.startActivity(intent)
            }
        }
    }

}
