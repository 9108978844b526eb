/*
 * Joins Build's manufacturer and model with a space to name the device.
 */
package appcore.utils.common

import android.os.Build

object DeviceInfo {
    /** Maker and model, e.g. "Xiaomi MI 9". */
    fun getDeviceName(): String = Build.MANUFACTURER + " " + Build.MODEL
}
