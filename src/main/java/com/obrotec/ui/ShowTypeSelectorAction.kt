package com.obrotec.ui

import android.content.Intent
import app.core.common.BudgetAdapter
import app.core.common.NetworkUtils
import app.util.common.UiUtils.loadFullScreenAd
import app.util.common.UiUtils.showToast

class ShowTypeSelectorAction(private val activity: BudgetActivity) : BudgetAdapter.Action {
    override fun execute() {
        // Without a network, no ad loads and the selector does not open.
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast("\u7F51\u7EDC\u8FDE\u63A5\u5931\u8D25")
            return
        }
        loadFullScreenAd(activity, action = fun() {
            val intent = Intent(activity, TypeSelectorActivity::class.java);
            // Request code 100 marks this result when it returns to the activity.
            activity.startActivityForResult(intent, 100)
        });
    }
}
