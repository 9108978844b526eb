/*
 * Turns the fixed confirm dialog into a revoke step. setListener installs the confirm handler, so
 * without it confirm only closes the dialog.
 */
package app.dialog.common

import android.content.Context
import app.config.core.AgreementPrefs
import app.dialog.ConfirmDialog

/**
 * Asks whether to withdraw the consent to the agreements. Confirm withdraws it (the next start
 * asks again), tells the listener and closes.
 */
class RevokeAgreementDialog(context: Context) :
    ConfirmDialog(context, "撤销同意后将退出应用，再次使用需重新同意用户协议和隐私协议") {

    fun setListener(listener: Listener) {
        setOnConfirmListener(object : OnConfirmListener {
            override fun onConfirm() {
                // The stored consent is cleared before the listener runs, so it is already false
                // when the listener acts.
                AgreementPrefs.agreementStatus = false
                listener.onClick()
            }
        })
    }

    interface Listener {
        fun onClick()
    }
}
