/*
 * Stores Serializable objects in a private SharedPreferences file: put writes each value with Java
 * serialization and saves the bytes as Base64 text under its key, and get reverses that. A null
 * value removes the key, and clear() empties the file. The instance helpers all return the same
 * object.
 */
package app.util.common

import android.content.Context
import android.util.Base64
import com.core.app.App
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Persistent object cache (the local ledger "billInfoList", reminder times, lock and push flags).
 * Values are Serializable objects kept across restarts; clear() drops them all.
 */
object BillCache {
    private val prefs get() = App.context.getSharedPreferences("bill_cache", Context.MODE_PRIVATE)

    @get:JvmName("instanceRef")
    val instance get() = this

    fun getInstance() = this

    fun instance() = this

    fun prefs() = this

    fun put(key: String, value: Any?) {
        if (value == null) {
            prefs.edit().remove(key).apply()
            return
        }
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, def: T? = null): T? {
        val text = prefs.getString(key, null) ?: return def
        // The cast is unchecked, so a value stored as another type fails only where the caller
        // uses it.
        return ObjectInputStream(ByteArrayInputStream(Base64.decode(text as String, Base64.NO_WRAP))).use { it.readObject() as T }
    }

    fun clear() = prefs.edit().clear().apply()
}
