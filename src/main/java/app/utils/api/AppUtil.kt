/*
 * Returns this app's version name from its own package info, or an empty string when none is set.
 */
package app.utils.api

import com.core.app.App

object AppUtil {
    fun appVersionName(): String = App.context.packageManager.getPackageInfo(App.context.packageName, 0).versionName ?: ""
}
