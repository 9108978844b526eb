/*
 * The settings screen's account-cancellation click. The ad runs first, then the confirmation
 * dialog, which is kept on SettingActivity so it survives from one click to the next.
 */
package com.rentevo.xxssddw.vmmbj.tiiiuou

import app.dialog.CancelAccountDialog
import app.theme.loadInterstitialAd
import app.util.common.ClickUtils.OnClickListener
import com.daltavo.app.ui.setting.SettingActivity

class UnregisterClickAction(private val activity: SettingActivity) : OnClickListener {
    override fun onClick() {
        // All dialog work happens only inside the ad callback.
        loadInterstitialAd(activity) {
            // The dialog is created lazily and reused on later clicks
            if (activity.unregisterDialog == null) {
                activity.unregisterDialog = CancelAccountDialog(activity, 0)
            }
            // The listener is set on every click, replacing any earlier one; onConfirm passes
            // control to showCancelDialog.
            activity.unregisterDialog!!.setListener(object : CancelAccountDialog.Listener {
                override fun onConfirm() {
                    activity.showCancelDialog()
                }
            })
            // Shown on every click, after its listener has been set.
            activity.unregisterDialog!!.show()
        }
    }
}
