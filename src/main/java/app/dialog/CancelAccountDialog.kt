/*
 * Shows an account-cancellation prompt whose title, button label and warning text depend on mode.
 * Confirm reports to the optional listener and then dismisses the dialog, while cancel only
 * dismisses it. The dialog has no enter or exit animation and uses a fixed dim.
 */
package app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.text.Html
import android.widget.FrameLayout
import android.widget.TextView
import app.theme.loadNative
import app.theme.click
import com.gm.account.quickfun.R

class CancelAccountDialog(context: Context, private val mode: Int) : BaseDialog(context) {

    /**
     * The listener can only be set through setListener, and without one, confirm just closes the
     * dialog.
     */
    var listener: Listener? = null
        private set
    override val layoutId = 2131493117

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreate() {
        // The context is cast to Activity, so building the dialog from a non-Activity context
        // throws here.
        val activity = mContext as Activity
        val adContainer = findViewById<FrameLayout>(R.id.fy_account)
        activity.loadNative(adContainer)
        // Mode 1 replaces the title, the confirm label and the content, but any other mode sets
        // only the content. Html.fromHtml renders the red font span.
        if(mode == 1){
            findViewById<TextView>(R.id.tv_title).setText("确认注销")
            findViewById<TextView>(R.id.tv_sure).setText("确认")
            findViewById<TextView>(R.id.tv_content).setText(Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息，</font>一旦删除将不可恢复，请确认是否注销"))
        }else {
            findViewById<TextView>(R.id.tv_content).setText(Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理"))
        }
        findViewById<TextView>(R.id.tv_sure).click {
            listener?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }
    }

    override fun getExitAnimator(): AnimatorSet? = null

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getDimAmount(): Float = 0.8f

    interface Listener {
        fun onConfirm()
    }

}
