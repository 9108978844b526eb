/*
 * Reading gson before setup throws UninitializedPropertyAccessException; each setup call replaces
 * the held instance.
 */
package Visitor

import com.google.gson.Gson

/**
 * Holds the app's shared Gson instance, made once by the factory given to setup.
 */
object GsonHolder {
    lateinit var gson: Gson

    fun setup(factory: () -> Gson): Gson {
        gson = factory()
        return gson
    }
}
