/*
 * Binds a no-argument callback to a view's taps. The tapped view is not passed on, and binding
 * again replaces the earlier listener.
 */
package app.util.common

import android.view.View

/**
 * The app's click binder: runs the listener's onClick for each tap on the view.
 */
object ClickUtils {
    fun interface OnClickListener {
        fun onClick()
    }

    fun setOnClick(view: View, listener: OnClickListener) {
        view.setOnClickListener { listener.onClick() }
    }
}
