/*
 * Handles the month screen's search click. Inside the loadInterstitialAd callback, a passing
 * checkLogin(1) starts BillListActivity for a result with request code 100.
 */
package app.bill.ui.month

import android.content.Intent
import com.obrotec.ui.BillListActivity
import com.umeng.analytics.MobclickAgent
import app.util.common.ClickUtils
import app.bill.ui.BillMonthFragment
import app.theme.checkLogin
import app.theme.loadInterstitialAd

class SearchBillAction(private val fragment: BillMonthFragment) : ClickUtils.OnClickListener {
    override fun onClick() {
        loadInterstitialAd(fragment.requireActivity(), callback = {
            if (fragment.requireActivity().checkLogin(1)) {
                // Unlike the export action, the search event is logged only after the login check
                // passes.
                MobclickAgent.onEvent(fragment.activity, "search")
                fragment.startActivityForResult(Intent(fragment.activity, BillListActivity::class.java), 100)
            }
        })
    }
}
