/*
 * Click handler that opens BillEditActivity for a result with request code 100, launched from the
 * fragment only when loadInterstitialAd runs the lambda it is given.
 */
package app.bill.ui

import android.content.Intent
import app.theme.loadInterstitialAd
import app.util.common.ClickUtils
import com.app.ui.listeners.BillEditActivity

class OpenAddBillAction(private val fragment: BillMonthFragment) : ClickUtils.OnClickListener {
    override fun onClick() {
        loadInterstitialAd(fragment.requireActivity()) {
            fragment.startActivityForResult(
                Intent(fragment.activity, BillEditActivity::class.java),
                100
            )
        }
    }

}
