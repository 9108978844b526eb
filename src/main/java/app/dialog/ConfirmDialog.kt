package app.dialog

import android.content.Context
import android.widget.TextView
import app.theme.click
import com.gm.account.quickfun.R

/**
 * A message with cancel and confirm; confirm tells the listener and closes.
 */
class ConfirmDialog(context: Context, private val message: String) : BaseDialog(context) {
    override val layoutId = R.layout.dialog_confirm

    private var listener: OnConfirmListener? = null

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_content).text = message
        findViewById<TextView>(R.id.tv_cancel).click { dismiss() }
        findViewById<TextView>(R.id.tv_sure).click {
            listener?.onConfirm()
            dismiss()
        }
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
