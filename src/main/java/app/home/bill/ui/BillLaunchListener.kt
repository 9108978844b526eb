package app.home.bill.ui

import android.content.Intent
import app.theme.utils.ensureLogin
import app.theme.utils.loadInterstitialAd
import com.app.ui.listeners.YearBillActivity
import com.umeng.analytics.MobclickAgent
import app.core.common.Listeners.Action

class BillLaunchListener(private val fragment: BillMonthFragment) : Action{
     override fun run() {
        val activity = fragment.requireActivity()
        loadInterstitialAd(activity) {
            // The ad callback may run later, so the activity is fetched again; requireActivity
            // throws if the fragment is detached by then.
            val activity = fragment.requireActivity()
            // Launch only when ensureLogin reports a logged-in user.
            if(ensureLogin(activity)){
                MobclickAgent.onEvent(fragment.activity, "bill")
                val intent = Intent(fragment.activity, YearBillActivity::class.java).apply {
                    putExtra("chooseMonth", fragment.getSelectedMonth())
                }
                fragment.startActivity(intent)
            }

        }

    }
}
