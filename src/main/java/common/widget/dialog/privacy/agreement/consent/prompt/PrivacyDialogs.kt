/*
 * show builds an anonymous BaseDialog and shows it right away. Its onCreate builds the text with
 * the two links and wires both buttons. Each button dismisses the dialog, then reports to the
 * listener.
 */
package common.widget.dialog.privacy.agreement.consent.prompt

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.dialog.BaseDialog
import app.theme.click
import com.app.ui.web.WebPages
import com.gm.account.quickfun.R

/**
 * The caller decides what agreeing and disagreeing lead to.
 */
interface PrivacyDialogListener {
    fun onAgree()

    fun onDisagree()
}

/**
 * The consent dialog of the first start: the user agreement and the privacy policy (each opens
 * its page), then agree or disagree. It cannot be dismissed otherwise.
 */
object PrivacyDialogs {
    fun show(activity: Activity, listener: PrivacyDialogListener) {
        object : BaseDialog(activity) {
            override val layoutId = R.layout.dialog_privacy

            override fun onCreate() {
                setCancelable(false)
                val content = findViewById<TextView>(R.id.tv_content)
                // The text is built in order: prefix, agreement link, "和", policy link, closing
                // sentence.
                val text = SpannableStringBuilder("欢迎使用快趣记账！在使用前，请您仔细阅读")
                link(text, "《用户协议》", "user_agreement", "用户协议")
                text.append("和")
                link(text, "《隐私政策》", "privacy_agreement", "隐私政策")
                text.append("。我们会按照上述协议收集、使用您的信息，点击“同意”即表示您已阅读并同意全部条款。")
                content.text = text
                // Without LinkMovementMethod the ClickableSpans would not receive taps.
                content.movementMethod = LinkMovementMethod.getInstance()
                findViewById<TextView>(R.id.tv_sure).click {
                    // Dismissed before the callback, so the listener can open another screen with
                    // no dialog left over.
                    dismiss()
                    listener.onAgree()
                }
                findViewById<TextView>(R.id.tv_cancel).click {
                    dismiss()
                    listener.onDisagree()
                }
            }

            private fun link(text: SpannableStringBuilder, label: String, key: String, title: String) {
                // start is taken before the append, so the span covers exactly the label. The
                // 20-character prefix puts 《用户协议》 at 20 to 26.
                val start = text.length
                text.append(label)
                text.setSpan(object : ClickableSpan() {
                    // Each link passes its own key and title to WebPages.open.
                    override fun onClick(widget: View) = WebPages.open(activity, key, title)
                }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }.show()
    }
}
