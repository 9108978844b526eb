/*
 * Reads the saved theme style id from default MMKV storage, falling back to AppTheme.
 */
package app.theme

import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import Visitor.GsonHolder
import com.gm.account.quickfun.R

object ThemePrefs {
    /**
     * Runs once, when ThemePrefs is first accessed.
     */
    private val initialized = GsonHolder.setup { Gson() }

    fun getTheme(): Int {
        return MMKV.defaultMMKV().getInt("theme",R.style.AppTheme)
    }
}
