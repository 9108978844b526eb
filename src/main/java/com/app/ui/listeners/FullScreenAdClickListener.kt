package com.app.ui.listeners

import android.view.View
import app.theme.loadFull
import com.app.ui.listeners.BillEditActivity as HostScreen

class FullScreenAdClickListener(private val outer: HostScreen) : View.OnClickListener, HostScreen.ClickListener {
    override val activity get() = outer

    override fun onClick(view: View) {
        // Each click starts another load with a new SaveBillAction.
        outer.loadFull(SaveBillAction(this))
    }
}
