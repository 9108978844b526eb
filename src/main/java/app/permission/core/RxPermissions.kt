/*
 * Asks for runtime permissions through a headless RequestFragment, added once to the activity
 * under a tag. request wraps the permission names, and subscribe either answers at once when all
 * are granted or asks the system. The fragment then turns the system's answer into one Permission
 * for the stored callback.
 */
package app.permission.core

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Runtime permission requests from a FragmentActivity, as RxPermissions' requestEachCombined:
 * the subscriber of [request] gets one [Permission] for all the permissions asked.
 */
class RxPermissions(private val activity: FragmentActivity) {

    fun request(vararg permissions: String) = Request(activity, arrayOf(*permissions))

    class Request(private val activity: FragmentActivity, private val permissions: Array<String>) {
        /**
         * Asks the user for the permissions not yet granted, then calls [onResult] once.
         */
        fun subscribe(onResult: (Permission) -> Unit) {
            // When all are already granted, the callback runs synchronously with granted true and
            // rationale false, and no fragment is added.
            if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
                onResult(Permission(true, false))
                return
            }
            val manager = activity.supportFragmentManager
            val fragment = manager.findFragmentByTag(TAG) as? RequestFragment
                ?: RequestFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
            // Only the latest callback is held, so a newer request replaces the callback of one
            // not yet answered.
            fragment.onResult = onResult
            // Every listed permission is asked again, including any already granted.
            fragment.requestPermissions(permissions, REQUEST_CODE)
        }
    }

    /**
     * The headless fragment that receives the user's answer.
     */
    class RequestFragment : Fragment() {
        var onResult: ((Permission) -> Unit)? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            // A missing entry in grantResults counts as denied.
            val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
            // For example, two permissions asked with one refused and a rationale available give
            // Permission(false, true). An empty answer gives granted false.
            onResult?.invoke(Permission(permissions.isNotEmpty() && denied.isEmpty(), denied.any { shouldShowRequestPermissionRationale(it) }))
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
        const val REQUEST_CODE = 42
    }
}

/**
 * The answer for the permissions asked together: [granted] when all were granted,
 * [shouldShowRequestPermissionRationale] when a refused one may still be asked again.
 */
class Permission(val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean)
