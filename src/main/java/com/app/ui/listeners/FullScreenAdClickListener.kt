/*
 * Each click calls loadFull on the bill edit activity with a SaveBillAction wrapping this
 * listener.
 */
package com.app.ui.listeners

import android.view.View
import app.theme.loadFull
import com.app.ui.listeners.BillEditActivity

class FullScreenAdClickListener(private val outer: BillEditActivity) : View.OnClickListener, BillEditActivity.ClickListener {
    /**
     * Returns the constructor's activity, meeting ClickListener's property.
     */
    override val activity get() = outer

    override fun onClick(view: View) {
        outer.loadFull(SaveBillAction(this))
    }
}
