/*
 * Forwards yes and no taps to the optional listener without dismissing the dialog, so the listener
 * decides when to close it. Touching outside cancels the dialog.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.gm.account.quickfun.R

class YesNoDialog(context: Context) : BaseDialog(context) {
    var listener: Listener? = null
    override val layoutId = 2131492978

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        setCanceledOnTouchOutside(true)
        findViewById<TextView>(R.id.tv_no).setOnClickListener {
            // With no listener set, taps on either button do nothing.
            listener?.onCancel()
        }
        findViewById<TextView>(R.id.tv_yes).setOnClickListener {
            listener?.onConfirm()
        }
    }

    override fun getExitAnimator() = null

    override fun getEnterAnimator() = null

    override fun getDimAmount(): Float = 0.8f

    interface Listener {
        fun onConfirm()
        fun onCancel()
    }
}
