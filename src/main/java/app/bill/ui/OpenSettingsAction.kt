package app.bill.ui

import android.content.Intent
import app.theme.loadInterstitialAd
import app.view.binder.ViewBinder
import com.daltavo.app.ui.settings.SettingsActivity

class OpenSettingsAction(private val fragment: BillMonthFragment) : ViewBinder.Action {
    override fun run() {
        // Settings opens only from the ad callback and, unlike add-bill and statistics, expects no
        // result back.
        fragment.requireActivity().loadInterstitialAd {
            fragment.startActivity(
                Intent(
                    fragment.activity,
                    SettingsActivity::class.java
                )
            )
        }
    }

}
