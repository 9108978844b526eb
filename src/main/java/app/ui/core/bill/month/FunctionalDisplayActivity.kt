/*
 * Puts FunctionalDisplayFragment in the window's content view and sets dark status-bar icons
 * through ImmersionBar.
 */
package app.ui.core.bill.month

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar

/**
 * Holds the functional display page (FunctionalDisplayFragment) across the whole window, its top bar
 * under the status bar. No screen of the app opens it: it is started by its Intent.
 */
class FunctionalDisplayActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // This runs only on a fresh start: after recreation the fragment manager restores the
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, FunctionalDisplayFragment()).commit()
        }
    }
}
