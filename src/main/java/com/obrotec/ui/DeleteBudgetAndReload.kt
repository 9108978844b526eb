/*
 * Deletes one budget by id on the server, dismisses the activity's progress, then reloads the
 * budget, logs out or shows the reply's message; an exception shows its text.
 */
package com.obrotec.ui

import app.accountbook.api.AccountBookClient
import app.theme.logout
import app.theme.isLoginRequired
import app.theme.showToast

/**
 * 删除预算请求的协程体。
 */
internal suspend fun deleteBudgetAndReload(activity: BudgetActivity, budgetId: Long) {
    // Progress is dismissed on both the reply path and the exception path.
    try {
        val reply = AccountBookClient(1).accountBookApi.deleteBudget(budgetId)
        activity.dismissProgress()
        // Same branching as the click listener, but success only reloads the budget. The widgets
        // are not zeroed here.
        when {
            reply.code == 200 -> activity.requestBudget(isFirst = false)
            isLoginRequired(reply.code, reply.message) -> logout(activity)
            else -> showToast(reply.message)
        }
    } catch (e: Exception) {
        activity.dismissProgress()
        showToast(e.toString())
    }
}
