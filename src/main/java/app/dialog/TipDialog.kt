/*
 * Shows a message and a phone number in dialog_tip. An empty phone string removes the number's
 * view, and the single button only closes the dialog.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import app.theme.click
import com.gm.account.quickfun.R

/**
 * A notice with the phone number it concerns (hidden when empty) and one button that closes it.
 */
class TipDialog(context: Context, private val message: String, private val phone: String) : BaseDialog(context) {
    override val layoutId = R.layout.dialog_tip

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_content).text = message
        findViewById<TextView>(R.id.tv_phone).text = phone
        // GONE, not INVISIBLE, so an empty number takes no space.
        findViewById<TextView>(R.id.tv_phone).visibility = if (phone.isEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_sure).click { dismiss() }
    }
}
