/*
 * Base for the permission dialogs: it reuses the confirm layout, sets the message and the confirm
 * label, and routes the two buttons to the onConfirm and onCancel hooks, which subclasses forward
 * to their typed listener.
 */
package app.dialog.core

import android.app.Activity
import android.widget.TextView
import app.dialog.BaseDialog
import app.theme.click
import com.gm.account.quickfun.R

/**
 * A permission message with 取消 and [sure]; either closes the dialog before its listener [L]
 * is told.
 */
abstract class PermissionMessageDialog<L>(activity: Activity, private val message: String, private val sure: String) :
    BaseDialog(activity) {

    override val layoutId = R.layout.dialog_confirm

    /**
     * Null until setOnDialogListener is called. Subclasses call it with ?., so with no listener
     * set a tap only closes the dialog.
     */
    protected var listener: L? = null

    fun setOnDialogListener(listener: L) {
        this.listener = listener
    }

    abstract fun onConfirm()

    open fun onCancel() {}

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_content).text = message
        findViewById<TextView>(R.id.tv_sure).text = sure
        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
            onCancel()
        }
        findViewById<TextView>(R.id.tv_sure).click {
            dismiss()
            onConfirm()
        }
    }
}
