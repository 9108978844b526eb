/*
 * Click handler that opens BudgetActivity with the fragment's currentMonth as the "month" extra,
 * but only from inside the lambda given to loadInterstitialAd and only if checkLogin(1) returns
 * true.
 */
package app.bill.ui

import android.content.Intent
import app.theme.checkLogin
import app.theme.loadInterstitialAd
import app.util.common.ClickUtils
import com.obrotec.ui.BudgetActivity

class OpenBudgetAction(private val fragment: BillMonthFragment) : ClickUtils.OnClickListener {
    override fun onClick() {
        loadInterstitialAd(fragment.requireActivity()) {
            // requireActivity is called again here, so the fragment must still be attached when
            // this lambda runs, or it throws.
            if (fragment.requireActivity().checkLogin(1)) {
                val intent = Intent(fragment.activity, BudgetActivity::class.java)
                intent.putExtra("month", fragment.currentMonth)
                fragment.startActivity(intent)
            }
        }
    }

}
