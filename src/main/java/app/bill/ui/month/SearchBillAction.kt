package app.bill.ui.month

import android.content.Intent
import com.obrotec.ui.BillListActivity
import com.umeng.analytics.MobclickAgent
import app.widget.view.ViewBinder
import app.util.ext.checkLogin
import app.util.ext.loadInterstitialAd

class SearchBillAction(private val fragment: BillMonthFragment) : ViewBinder.Action {
    override fun execute() {
        // The login check and search event run only inside the ad callback, never before it.
        fragment.requireActivity().loadInterstitialAd(callback = {
            if (fragment.requireActivity().checkLogin(1)) {
                MobclickAgent.onEvent(fragment.activity, "search")
                // Request code 100 is also used for the bill-detail launch, so both results share
                // one code.
                fragment.startActivityForResult(Intent(fragment.activity, BillListActivity::class.java), 100)
            }
        })
    }
}
