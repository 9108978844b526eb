/*
 * Both helpers take an activity. Callers such as HistoryActivity pass their title bar rl_top in
 * onInitState.
 */
package common.util.core

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/**
 * Status-bar helpers over ImmersionBar.
 */
object StatusBarTheme {
    /**
     * Pads the top of the title bar by the status-bar height, so it sits below the status bar.
     */
    fun setStatusBarPadding(activity: Activity, view: View) {
        ImmersionBar.setTitleBar(activity, view)
    }

    /**
     * Dark status-bar icons for a light title bar, light ones otherwise.
     */
    fun setDarkFont(activity: Activity, dark: Boolean) {
        // init() applies the setting; without it nothing changes.
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }
}
