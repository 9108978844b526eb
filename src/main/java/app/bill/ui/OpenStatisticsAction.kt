/*
 * Click handler that opens StatisticsActivity for a result with request code 100, the same code
 * OpenAddBillAction uses, once loadInterstitialAd runs the lambda.
 */
package app.bill.ui

import android.content.Intent
import app.theme.checkLogin
import app.theme.loadInterstitialAd
import app.util.common.ClickUtils
import com.app.ui.listeners.StatisticsActivity

class OpenStatisticsAction(private val fragment: BillMonthFragment) : ClickUtils.OnClickListener {
    override fun onClick() {
        loadInterstitialAd(fragment.requireActivity()) {
            // If checkLogin(1) returns false, nothing is launched and the click has no further
            // effect.
            if (fragment.requireActivity().checkLogin(1))
                fragment.startActivityForResult(
                    Intent(
                        fragment.activity,
                        StatisticsActivity::class.java
                    ), 100
                )
        }
    }

}
