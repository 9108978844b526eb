/*
 * Wraps ConfirmDialog so a caller can pass a plain View.OnClickListener; a null context throws at
 * the !!.
 */
package app.bill.ui

import android.app.Dialog
import android.content.Context
import android.view.View
import app.dialog.ConfirmDialog

/**
 * A message with two centred buttons; [ok] runs [onOk] and closes.
 */
fun simpleDialog2BtnCenter(context: Context?, message: String, ok: String, cancel: String, onOk: View.OnClickListener): Dialog =
    ConfirmDialog(context!!, message, ok, cancel).apply {
        setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
            // No view is involved here, so onOk receives null as its View.
            override fun onConfirm() = onOk.onClick(null)
        })
    }
