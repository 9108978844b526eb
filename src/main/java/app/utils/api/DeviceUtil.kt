/*
 * Returns the device maker from Build, or an empty string if that field is null.
 */
package app.utils.api

import android.os.Build

object DeviceUtil {
    fun manufacturer(): String = Build.MANUFACTURER ?: ""
}
