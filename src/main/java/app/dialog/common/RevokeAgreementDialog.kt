package app.dialog.common

import android.content.Context
import android.widget.TextView
import app.config.core.AgreementPrefs
import app.dialog.BaseDialog
import app.theme.click
import com.gm.account.quickfun.R

/**
 * Asks whether to withdraw the consent to the agreements. Confirm withdraws it (the next start
 * asks again), tells the listener and closes.
 */
class RevokeAgreementDialog(context: Context) : BaseDialog(context) {
    override val layoutId = R.layout.dialog_confirm

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_content).text = "撤销同意后将退出应用，再次使用需重新同意用户协议和隐私协议"
        findViewById<TextView>(R.id.tv_cancel).click { dismiss() }
        findViewById<TextView>(R.id.tv_sure).click {
            AgreementPrefs.agreementStatus = false
            listener?.onClick()
            dismiss()
        }
    }

    interface Listener {
        fun onClick()
    }
}
