/*
 * Wraps a message in a Runnable that shows it as a long Android toast using the shared app
 * context.
 */
package app.sms.auth.request

import android.widget.Toast
import com.core.app.App

class ToastRunnable(private val message: String) : Runnable {
    override fun run() {
        Toast.makeText(App.context, message, Toast.LENGTH_LONG).show()
    }
}
