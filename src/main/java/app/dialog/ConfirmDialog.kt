/*
 * Fills the shared confirm layout with the message and both labels when the dialog is shown, then
 * wires the two buttons; only confirm reaches the listener.
 */
package app.dialog

import android.content.Context
import android.widget.TextView
import app.theme.click
import com.gm.account.quickfun.R

/**
 * A message with cancel and confirm (their labels [sure] and [cancel]); confirm tells the listener
 * and closes.
 */
open class ConfirmDialog(
    context: Context,
    private val message: String,
    private val sure: String = "确定",
    private val cancel: String = "取消"
) : BaseDialog(context) {
    override val layoutId = R.layout.dialog_confirm

    private var listener: OnConfirmListener? = null

    /**
     * Only one listener is held, so a later call replaces it; a tap made before any listener is
     * set just closes the dialog.
     */
    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_content).text = message
        findViewById<TextView>(R.id.tv_sure).text = sure
        findViewById<TextView>(R.id.tv_cancel).text = cancel
        // Cancel only closes, and the listener is never told.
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
