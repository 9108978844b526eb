/*
 * newInstance creates the dialog, and showFragment stores the message id and cancelable flag
 * before showing it under the tag "progress". onCreateView reads the id back from the arguments,
 * so showFragment must set them before the view is built.
 */
package common.common.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.gm.account.quickfun.R

/**
 * The progress dialog of BaseActivity.showProgress: a spinner with a message.
 */
class ProgressDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_progress, container, false)
        // requireArguments throws if the dialog is shown without showFragment's arguments. The
        // value is a string resource id.
        view.findViewById<TextView>(R.id.tv_message).setText(requireArguments().getInt("message"))
        return view
    }

    /**
     * Shows the dialog with the message string [messageId].
     */
    fun showFragment(manager: FragmentManager, messageId: Int, cancelable: Boolean) {
        arguments = Bundle().apply { putInt("message", messageId) }
        // Stored on the fragment itself, so it also applies when the dialog is recreated.
        isCancelable = cancelable
        // Committed, not run at once: screens show it from their own lifecycle callbacks.
        if (manager.findFragmentByTag("progress") == null) show(manager, "progress")
    }

    companion object {
        fun newInstance() = ProgressDialogFragment()
    }
}
