package com.app.ui.listeners

import android.view.View
import app.theme.loadFullScreenAd

class FullScreenAdClickListener(private val outer: HostScreen) : View.OnClickListener {

    override fun onClick(view: View) {
        // Each click starts another load with a new SaveBillAction.
        loadFullScreenAd(outer, SaveBillAction(this))
    }
}
