/*
 * The shown month lives in one Calendar that the arrows shift one month at a time; each shift
 * relabels the title and starts a new load for that month. Only the latest load counts: the
 * previous job is cancelled before a new one starts, and again when the screen is destroyed. A
 * successful reply fills the two totals and rebuilds the income and expense rows.
 */
package com.app.ui.listeners

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.accountbook.api.AccountBookClient
import app.theme.click
import app.theme.isLoginRequired
import app.theme.logout
import app.theme.showToast
import app.util.dialog.DateFormatter
import com.accounting.model.StatisticsBean
import com.app.ui.base.BaseActivity
import com.gm.account.quickfun.R
import common.util.core.StatusBarTheme
import kotlinx.android.synthetic.main.activity_statistics.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * The month's income and expense report (opened from the home screen's "报表"): the totals and
 * the amount per bill name from accountBooksStatistics, for the month chosen with the arrows.
 */
class StatisticsActivity : BaseActivity() {
    /**
     * Starts at the current month. Calendar.add carries into the year, so stepping back from
     * January shows December of the year before.
     */
    private val month = Calendar.getInstance()
    private var loadJob: Job? = null

    override fun getLayoutId() = R.layout.activity_statistics

    override fun onInitState(savedInstanceState: Bundle?) {
        StatusBarTheme.setStatusBarPadding(this, rl_title)
        iv_back.click { finish() }
        tv_last_month.click { showMonth(-1) }
        tv_next_month.click { showMonth(1) }
    }

    /**
     * Step 0 shows the current month without moving the calendar.
     */
    override fun initData() = showMonth(0)

    private fun showMonth(step: Int) {
        month.add(Calendar.MONTH, step)
        tv_month.text = DateFormatter.format(month.time, "yyyy年MM月")
        // The server is asked for "yyyy-MM", while the title uses the "yyyy年MM月" form.
        val period = DateFormatter.format(month.time, "yyyy-MM")
        // Cancelling the earlier job keeps a slow reply for a previous month from overwriting the
        // month now shown.
        loadJob?.cancel()
        loadJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = AccountBookClient(1).accountBookApi.accountBooksStatistics(mapOf("month" to period))
                // A success without data shows zero totals and empty lists, which also clears the
                // previous month's figures.
                if (response.code == 200) show(response.data ?: StatisticsBean())
                else if (isLoginRequired(response.code, response.message)) logout(this@StatisticsActivity)
                else showToast(response.message)
            } catch (e: Exception) {
                showToast(e.toString())
            }
        }
    }

    private fun show(bean: StatisticsBean) {
        tv_income.text = bean.totalIncomeAmount ?: "0"
        tv_expend.text = bean.totalExpenditureAmount ?: "0"
        fill(ll_income, bean.incomeList)
        fill(ll_expend, bean.expenditureList)
    }

    private fun fill(list: LinearLayout, items: List<StatisticsBean.Item>?) {
        // Rows are cleared first, so each load replaces the previous month's rows; a null list
        // leaves the section empty.
        list.removeAllViews()
        items.orEmpty().forEach { item ->
            val row = LayoutInflater.from(this).inflate(R.layout.item_statistics, list, false)
            row.findViewById<TextView>(R.id.tv_name).text = item.billName
            row.findViewById<TextView>(R.id.tv_amount).text = item.billAmount
            list.addView(row)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loadJob?.cancel()
    }
}
