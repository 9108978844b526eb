/*
 * Reports whether the device has a connected network through ConnectivityManager's deprecated
 * activeNetworkInfo, under each name the screens call.
 */
package app.util.common

import android.content.Context
import android.net.ConnectivityManager
import com.core.app.App

object NetworkUtils {
    /**
     * True when the device has a connected network.
     */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean {
        val manager = App.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the info is null, and null == true is false.
        return manager.activeNetworkInfo?.isConnected == true
    }

    // The names the screens call it by.
    fun isConnected() = isNetworkAvailable()
    fun isNetworkConnected() = isNetworkAvailable()
    fun checkNetwork() = isNetworkAvailable()
}
