/*
 * Hands work to the main looper; it runs later, even when called from the main thread.
 */
package app.common.billmonth

import android.os.Handler
import android.os.Looper

object MainThreadRunner {
    /**
     * Runs [runnable] on the main thread.
     */
    fun post(runnable: Runnable) {
        Handler(Looper.getMainLooper()).post(runnable)
    }
}
