/*
 * Returns true only when every permission in PERMISSIONS is granted to the activity. An empty list
 * also gives true, since all() over nothing holds.
 */
package app.util.core

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.theme.PERMISSIONS

/**
 * Whether the permissions of one kind are granted; [type] 2 (the one the app checks) is storage.
 */
class PermissionHelper(private val activity: Activity, val type: Int) {

    fun checkPermissions(): Boolean =
        PERMISSIONS.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }
}
