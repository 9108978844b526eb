/*
 * Handles confirmation of deleting one budget. After an analytics event and a connectivity check,
 * it launches a Main-dispatcher coroutine that calls the delete API and passes that job to
 * BudgetActivity.setJob. On success it requests a refresh and zeroes the budget widgets found on
 * the activity's views. Each onConfirm call starts a separate request, and the listener keeps no
 * state besides the activity and the id.
 */
package com.obrotec.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.accountbook.api.AccountBookClient
import app.dialog.ConfirmDialog
import app.util.common.NetworkUtils
import app.theme.logout
import app.theme.isLoginRequired
import app.theme.showToast
import com.custom.widget.CircleProgressBar
import com.gm.account.quickfun.R
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.textColor

/**
 * 删除预算确认对话框的点击回调。
 *
 * [activity] 预算页面，删除后的刷新和 UI 重置在它上面完成。
 * [budgetId] 待删除的预算 id。
 *
 * onConfirm 语义：
 *  1. MobclickAgent.onEvent("deleteAllBudget")
 *  2. 若网络不可用，关闭进度条并提示网络连接失败
 *  3. CoroutineScope(Dispatchers.Main).launch { ... } 内：
 *      a. `AccountBookClient(1).accountBookApi.deleteBudget(budgetId)` 发删除请求
 *      b. 成功 → requestBudget(false) 刷新 + 重置 UI 到初始状态
 *      c. 需要登录 → logout()
 *      d. 其它失败 → showToast(message)
 *  4. 异常 → 关闭进度条 + showToast
 */
class DeleteBudgetClickListener(
    private val activity: BudgetActivity,
    private val budgetId: Long,
) : ConfirmDialog.OnConfirmListener {

    @SuppressLint("SetTextI18n")
    override fun onConfirm() {
        MobclickAgent.onEvent(activity, "deleteAllBudget")
        // The connectivity check runs before anything is launched, so when offline no coroutine or
        // job is created and setJob is never reached.
        if (!NetworkUtils.isNetworkAvailable()) {
            activity.dismissProgress()
            showToast("网络连接失败")
            return
        }
        // The Main-dispatcher scope is not bound to the activity's lifecycle. setJob is
        // the only place that receives the launched job.
        BudgetActivity.setJob(
            activity,
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val reply = AccountBookClient(1).accountBookApi.deleteBudget(budgetId)
                    // Dismissing before the code check means every reply outcome (success, login
                    // required, other failure) closes the progress bar.
                    activity.dismissProgress()
                    // Only code 200 counts as success; any other code goes first to the login
                    // check and otherwise to a toast with the server message.
                    if (reply.code == 200) {
                        activity.requestBudget(isFirst = false)
                        // The summary area is reset directly here, separately from the refresh
                        // requested just above.
                        activity.findViewById<LinearLayout>(R.id.ll_no_exceed).visibility =
                            View.VISIBLE
                        activity.findViewById<TextView>(R.id.tv_exceed).visibility = View.GONE
                        activity.findViewById<TextView>(R.id.tv_budget).text = "0"
                        activity.findViewById<TextView>(R.id.tv_expend).text = "0"
                        // The template evaluates to the text "0%".
                        activity.findViewById<TextView>(R.id.tv_percent).text =
                            "${0}%"
                        activity.findViewById<CircleProgressBar>(R.id.circle_pgbar)
                            .setProgress(0, false)
                        activity.findViewById<TextView>(R.id.tv_residue).text = "0"
                        activity.findViewById<TextView>(R.id.tv_residue).textColor = Color.parseColor("#383838")
                    } else if (isLoginRequired(reply.code, reply.message)) {
                        logout(activity)
                    } else {
                        showToast(reply.message)
                    }
                } catch (e: Exception) {
                    activity.dismissProgress()
                    // The toast shows the exception's toString, so the exception class name is
                    // included along with its message.
                    showToast(e.toString())
                }
            },
        )
    }
}
