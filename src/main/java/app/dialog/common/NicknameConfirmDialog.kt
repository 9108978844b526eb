/*
 * Reads the typed name only when confirm is tapped and passes it on; cancel closes without telling
 * anyone.
 */
package app.dialog.common

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import app.dialog.BaseDialog
import app.theme.click
import com.gm.account.quickfun.R

/**
 * Asks for a new nickname: confirm hands the trimmed text to the listener and closes.
 */
class NicknameConfirmDialog(context: Context) : BaseDialog(context) {
    override val layoutId = R.layout.dialog_nickname

    private var listener: OnNameConfirmListener? = null

    /**
     * Only one listener is held; a later call replaces it.
     */
    fun setOnNameConfirmListener(listener: OnNameConfirmListener) {
        this.listener = listener
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_cancel).click { dismiss() }
        findViewById<TextView>(R.id.tv_sure).click {
            // Trimming turns "  abc " into "abc". Nothing is checked, so blank input reaches the
            // listener as an empty string.
            listener?.onNameConfirm(findViewById<EditText>(R.id.et_name).text.toString().trim())
            dismiss()
        }
    }

    interface OnNameConfirmListener {
        fun onNameConfirm(name: String)
    }
}
