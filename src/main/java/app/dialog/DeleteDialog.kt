/*
 * Shows a dialog with cancel and delete buttons: cancel only dismisses, while delete first calls
 * the registered OnDeleteListener, if any, then dismisses. Callers register the listener through
 * setOnDeleteListener before the user taps delete.
 */
package app.dialog

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import app.theme.loadNative
import com.gm.account.quickfun.R

class DeleteDialog(val activity: Activity) : BaseDialog(activity) {
    override val layoutId = R.layout.dialog_delete

    override fun onCreate() {
        // Passes the container FrameLayout and the argument 1 to the activity's loadNative
        // extension while the dialog is being created.
        activity.loadNative(findViewById<FrameLayout>(R.id.fl_debill_container), 1)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            // The listener runs before dismiss; with no listener set, the ?. call skips it and the
            // dialog still closes.
            deleteListener?.delete()
            dismiss()
        }
    }

    override fun getEnterAnimator(): Nothing? {
        return null
    }

    override fun getExitAnimator(): Nothing? {
        return null
    }

    override fun getDimAmount() = 0.8f

    var deleteListener: OnDeleteListener? = null
        /**
         * The setter is private, so outside code can set the listener only through
         * setOnDeleteListener and cannot clear it back to null.
         */
        private set

    fun setOnDeleteListener(listener: OnDeleteListener) {
        deleteListener = listener
    }

    interface OnDeleteListener {
        fun delete()
    }

}
