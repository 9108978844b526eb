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
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }

    // The names the screens call these two by.
    fun setup(activity: Activity, view: View) = setStatusBarPadding(activity, view)
    fun applyTheme(activity: Activity, view: View) = setStatusBarPadding(activity, view)
    fun setupStatusBar(activity: Activity, view: View) = setStatusBarPadding(activity, view)
    fun fitTopBar(activity: Activity, view: View) = setStatusBarPadding(activity, view)
    fun applyStatusBar(activity: Activity, view: View) = setStatusBarPadding(activity, view)
    fun setTitleBar(activity: Activity, view: View) = setStatusBarPadding(activity, view)
    fun applyTo(activity: Activity, view: View) = setStatusBarPadding(activity, view)
    fun setupTitle(activity: Activity, view: View) = setStatusBarPadding(activity, view)
    fun fitTitleBar(activity: Activity, view: View) = setStatusBarPadding(activity, view)
    fun fitTopView(activity: Activity, view: View) = setStatusBarPadding(activity, view)
    fun applyTitleBar(activity: Activity, view: View) = setStatusBarPadding(activity, view)
    fun setPaddingTop(activity: Activity, view: View) = setStatusBarPadding(activity, view)
    fun setLightStatusBar(activity: Activity, dark: Boolean) = setDarkFont(activity, dark)
    fun setDarkMode(activity: Activity, dark: Boolean) = setDarkFont(activity, dark)
    fun setStatusBarDarkText(activity: Activity, dark: Boolean) = setDarkFont(activity, dark)
    fun setLightMode(activity: Activity, dark: Boolean) = setDarkFont(activity, dark)
    fun setStatusBarStyle(activity: Activity, dark: Boolean) = setDarkFont(activity, dark)
}
