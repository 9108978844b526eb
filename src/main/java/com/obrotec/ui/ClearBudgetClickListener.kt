/*
 * Handles the clear action in a budget popup. For a category budget it logs an analytics event
 * and, when online, deletes it on a main-thread coroutine passed to BudgetActivity.setJob. For the
 * total budget it closes the popup and asks for confirmation first, handing the budget id to
 * DeleteBudgetClickListener.
 */
package com.obrotec.ui

import android.view.View
import android.widget.PopupWindow
import app.dialog.ConfirmDialog
import app.util.common.NetworkUtils
import app.theme.showToast
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClearBudgetClickListener(
    private val activity: BudgetActivity,
    private val isTotalItem: Boolean,
    private val popupWindow: PopupWindow,
    private val budgetId: Long
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!isTotalItem) {
            MobclickAgent.onEvent(activity, "deleteTypeBudget")
            if (NetworkUtils.isNetworkAvailable()) {
                BudgetActivity.setJob(activity, CoroutineScope(Dispatchers.Main).launch {
                    activity.deleteTypeBudget(budgetId)
                })
            } else {
                // When offline, the progress indicator is dismissed and a network-failure toast is
                // shown; the popup still closes below.
                activity.dismissProgress()
                showToast("网络连接失败")
            }
            popupWindow.dismiss()
        } else {
            popupWindow.dismiss()
            // The popup is already closed here, and deletion of the total budget runs only if the
            // dialog is confirmed.
            var tipDialog = ConfirmDialog(activity, "\u6E05\u9664\u603B\u9884\u7B97\u5C06\u540C\u65F6\u4E3A\u60A8\u6E05\u9664\u6240\u6709\u7684\u5206\u7C7B\u9884\u7B97\u3002")
            tipDialog.setOnConfirmListener(DeleteBudgetClickListener(activity, budgetId))
            tipDialog.show()
        }
    }
}
