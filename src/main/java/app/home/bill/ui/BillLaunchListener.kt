/*
 * Opens the year bill screen from the month bill fragment after the interstitial ad step. It
 * passes the fragment's currentMonth as the "chooseMonth" extra, but only when the login check
 * passes.
 */
package app.home.bill.ui

import android.content.Intent
import app.theme.checkLogin
import app.bill.ui.BillMonthFragment
import app.theme.loadInterstitialAd
import com.app.ui.listeners.YearBillActivity
import com.umeng.analytics.MobclickAgent
import app.util.common.ClickUtils.OnClickListener

class BillLaunchListener(private val fragment: BillMonthFragment) : OnClickListener{
     override fun onClick() {
        val activity = fragment.requireActivity()
        loadInterstitialAd(activity) {
            // The ad callback can run after the fragment is detached, and requireActivity would
            // then throw, so the launch is dropped instead.
            if (!fragment.isAdded) return@loadInterstitialAd
            val activity = fragment.requireActivity()
            // Launch only when checkLogin reports a logged-in user.
            if(activity.checkLogin(1)){
                MobclickAgent.onEvent(fragment.activity, "bill")
                val intent = Intent(fragment.activity, YearBillActivity::class.java).apply {
                    putExtra("chooseMonth", fragment.currentMonth)
                }
                fragment.startActivity(intent)
            }

        }

    }
}
