/*
 * Wraps a named SharedPreferences file with string and boolean accessors. PrefsHelper is the
 * shared wrapper on "app_prefs", and getPrefs returns a new wrapper for another file. Writes use
 * apply(), so reads see them at once while the disk write happens later.
 */
package app.util.common

import android.content.Context
import com.core.app.App

/**
 * The app's key-value store on SharedPreferences: the session ("token", "phone"), flags and the
 * agreement-page urls. getPrefs(name) opens another store file.
 */
open class PrefsStore(private val name: String) {
    private val prefs get() = App.context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun get(key: String): String? = prefs.getString(key, null)

    fun getString(key: String, def: String = ""): String = prefs.getString(key, def) ?: def

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun getBoolean(key: String, def: Boolean = false): Boolean = prefs.getBoolean(key, def)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun put(key: String, value: Any?) {
        // Booleans stay booleans. Anything else is saved as its toString text, so 5 reads back as
        // "5", and null removes the key.
        if (value is Boolean) putBoolean(key, value) else putString(key, value?.toString())
    }
}

object PrefsHelper : PrefsStore("app_prefs") {
    fun getInstance() = this

    fun instance() = this

    fun prefs() = this

    fun getPrefs(name: String) = PrefsStore(name)
}
