/*
 * Opens the bill category screen from a budget activity only when the network is available;
 * otherwise it shows a toast and returns.
 */
package com.obrotec.ui

import android.content.Intent
import app.util.common.ClickUtils
import app.util.common.NetworkUtils
import app.theme.loadFull
import app.theme.showToast
import com.obrotec.app.bill.BillCategoryActivity

class ShowTypeSelectorAction(private val activity: BudgetActivity) : ClickUtils.OnClickListener {
    override fun onClick() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast("\u7F51\u7EDC\u8FDE\u63A5\u5931\u8D25")
            return
        }
        activity.loadFull(fun() {
            val intent = Intent(activity, BillCategoryActivity::class.java);
            // Request code 100 identifies this launch when the result comes back to the activity.
            activity.startActivityForResult(intent, 100)
        });
    }
}
