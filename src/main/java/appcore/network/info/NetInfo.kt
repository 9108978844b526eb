/*
 * Process-wide singleton that holds the last measured speed, shared by the thread that sets it and
 * the threads that read it. It also reports the current Wi-Fi name.
 */
package appcore.network.info

import android.content.Context
import android.net.wifi.WifiManager
import com.core.app.App

/** The network the speed test runs on: its Wi-Fi name and the latest speed measured (MB/s). */
class NetInfo private constructor() {
    @Volatile
    private var currentSpeed = 0f

    fun setCurrentSpeed(speed: Float) {
        currentSpeed = speed
    }

    fun getCurrentSpeed() = currentSpeed

    @Suppress("DEPRECATION")
    fun getWifiName(): String {
        val wifi = App.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The system wraps the SSID in quotes, which trim removes. Missing connection info gives
        // an empty string.
        return wifi.connectionInfo?.ssid?.trim('"').orEmpty()
    }

    companion object {
        private val instance = NetInfo()

        fun getInstance() = instance
    }
}
