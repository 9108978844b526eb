/*
 * Shows a yearly bill summary for the year taken from the "chooseMonth" extra, and lets the user
 * pick another year or open a share screen for one row. onInitState parses the year and month,
 * sets up the list, and starts the first request. requestData fetches the year's totals on the
 * main dispatcher, writes them into the views, and refills the adapter. initData wires the back
 * button, row clicks and a year picker that re-runs requestData. The year string and yearBillList
 * are shared between the request, the row-click handler and the picker callback.
 */
package com.app.ui.listeners

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.accountbook.api.AccountBookClient
import app.util.common.ClickUtils
import app.util.common.NetworkUtils
import app.theme.logout
import app.theme.isLoginRequired
import app.theme.loadNative
import app.theme.showToast
import app.ui.adapters.YearBillAdapter
import app.widget.picker.builder.YearPickerBuilder
import com.app.ui.base.BaseActivity
import com.obrotec.ui.BillShareActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.accounting.model.YearBillItem
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_year_bill.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class YearBillActivity : BaseActivity() {

    /**
     * Backing list handed to the adapter, and the list the row-click handler indexes, so it must
     * be replaced together with setNewData to keep positions matching.
     */
    var yearBillList: MutableList<YearBillItem.YearBillList> = ArrayList()
    /**
     * Month number without a leading zero, used only to label the placeholder row when a year has
     * no data.
     */
    var month = ""
        private set
    var year = ""
    /**
     * The running request; it is cancelled before a new one starts and in onDestroy.
     */
    private var job: Job? = null
    var adapter: YearBillAdapter? = null
        private set

    override fun getLayoutId(): Int {
        return 2131492895
    }

    /**
     * Builds the vertical list, reads the year and month from the extra, and loads data only when
     * a network connection is present.
     */
    override fun onInitState(savedInstanceState: Bundle?) {
        val layout = LinearLayoutManager(this)
        layout.orientation = LinearLayoutManager.VERTICAL
        rv_year_bill.layoutManager = layout
        adapter = YearBillAdapter()
        rv_year_bill.adapter = adapter
        // The extra must be present and hold a hyphen, as in "2023-05"; otherwise the !! or the
        // [1] index throws.
        val chooseMonth = intent.getStringExtra("chooseMonth")!!
        year = chooseMonth.split("-")[0]
        month = chooseMonth.split("-")[1]
        // Drops a single leading zero, so "05" becomes "5" while "10" stays "10".
        if (month.substring(0, 1) == "0") {
            month = month.substring(1, 2)
        }

        tv_choose_year.text = year

        // With no connection only a toast is shown, and the views keep their layout defaults.
        if (!NetworkUtils.isNetworkConnected()) {
            showToast("网络连接失败")
        } else {
            showProgress(2131755082)
            requestData(year.toInt())
        }
    }

    /**
     * 数据请求
     */
    fun requestData(year: Int) {

        // Cancelling first means only the latest requested year can write to the views.
        job?.cancel()
        // The scope is not tied to the activity's lifecycle, so onDestroy has to cancel the job.
        // Running on Main lets the views be set directly after the suspending call.
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                val api = AccountBookClient(1).accountBookApi
                val response = api.yearBillList(year)
                // The progress indicator is hidden before the response code is checked, so both
                // the success and the error branch leave it dismissed.
                dismissProgress()
                if (response.code == 200) {
                    val yearBill = response.data as YearBillItem
                    val expend = yearBill.totalExpenditureAmount.toString()
                    // Splits the amount text at the dot into two views, e.g. "1234.5" gives
                    // "1234." and "5". Without a dot the second view is cleared.
                    if (expend.contains(".")) {
                        val after = expend.split(".")[0]
                        val before = expend.split(".")[1]
                        tv_year_expend.text = "$after."
                        tv_year_expend_dot.text = before
                    } else {
                        tv_year_expend.text = expend
                        tv_year_expend_dot.text = ""
                    }
                    val income = yearBill.totalIncomeAmount.toString()
                    if (income.contains(".")) {
                        val after = income.split(".")[0]
                        val before = income.split(".")[1]
                        tv_year_income.text = "$after."
                        tv_year_income_dot.text = before
                    } else {
                        tv_year_income.text = income
                        tv_year_income_dot.text = ""
                    }
                    val balance = yearBill.totalBalance.toString()
                    if (balance.contains(".")) {
                        val after = balance.split(".")[0]
                        val before = balance.split(".")[1]
                        tv_year_balance.text = "$after."
                        tv_year_balance_dot.text = before
                    } else {
                        tv_year_balance.text = balance
                        tv_year_balance_dot.text = ""
                    }

                    // Shrinks the text as the amount string grows, e.g. "12345678901.25" (14
                    // characters) gets 18f. Only above 15 characters is the decimal view resized
                    // too.
                    if (yearBill.totalExpenditureAmount.toString().length > 15) {
                        tv_year_expend.textSize = 15f
                        tv_year_expend_dot.textSize = 15f
                    } else if (yearBill.totalExpenditureAmount.toString().length > 10) {
                        tv_year_expend.textSize = 18f
                    } else {
                        tv_year_expend.textSize = 20f
                    }

                    if (yearBill.totalIncomeAmount.toString().length > 15) {
                        tv_year_income.textSize = 15f
                        tv_year_income_dot.textSize = 15f
                    } else if (yearBill.totalIncomeAmount.toString().length > 10) {
                        tv_year_income.textSize = 18f
                    } else {
                        tv_year_income.textSize = 20f
                    }

                    // The balance uses larger sizes with its own thresholds: over 18 characters
                    // gives 25f, over 15 gives 30f, otherwise 35f.
                    if (yearBill.totalBalance.toString().length > 18) {
                        tv_year_balance.textSize = 25f
                    } else if (yearBill.totalBalance.toString().length > 15) {
                        tv_year_balance.textSize = 30f
                    } else {
                        tv_year_balance.textSize = 35f
                    }
                    // A null or empty server list falls through to the else branch.
                    if (yearBill.yearBillList != null && yearBill.yearBillList!!.size > 0) {
                        yearBillList = yearBill.yearBillList!!
                        adapter!!.setNewData(yearBillList)
                    } else {
                        // A single placeholder row labelled with the parsed month plus "月", with
                        // all amounts "0", keeps the list from appearing blank.
                        yearBillList = mutableListOf<YearBillItem.YearBillList>()
                        val emptyMonth = YearBillItem.YearBillList()
                        emptyMonth.month = "${month}月"
                        emptyMonth.incomeAmount = "0"
                        emptyMonth.expenditureAmount = "0"
                        emptyMonth.balance = "0"
                        yearBillList.add(emptyMonth)
                        adapter!!.setNewData(yearBillList)
                    }
                    adapter!!.notifyDataSetChanged()
                } else {
                    // A true result from isLoginRequired sends the user to login. Otherwise the server
                    // message is shown.
                    if (isLoginRequired(response.code, response.message)) {
                        logout(this@YearBillActivity)
                    } else {
                        showToast(response.message)
                    }
                }
            } catch (e: Exception) {
                // Rethrowing lets a cancelled job end quietly, so it does not dismiss the progress
                // of the newer request or show a toast.
                if (e is CancellationException) throw e
                dismissProgress()
                showToast(e.toString())
            }
        }

    }

    /**
     * Runs after onInitState has created the adapter, which the !! below relies on.
     */
    override fun initData() {
        loadNative(fl_a_container)
        iv_back.setOnClickListener {
            finish()
        }
        adapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The row is read from yearBillList, so it comes from whichever year loaded last.
                val item = yearBillList[position]
                val share = Intent(this@YearBillActivity, BillShareActivity::class.java)
                share.putExtra("incomeAmount", item.incomeAmount)
                share.putExtra("expenditureAmount", item.expenditureAmount)
                share.putExtra("balance", item.balance)
                // Joins the current year with the row's month label, e.g. "2023" with the
                // placeholder "5月" gives "2023年5月".
                share.putExtra("time", "$year" + "年" + item.month)
                share.putExtra("share", 2)
                share.putExtra("agoBalance", item.lastMonthBalance)
                startActivity(share)
            }
        })
        ClickUtils.setOnClick(tv_choose_year, object : ClickUtils.OnClickListener {
            override fun onClick() {

                val startDate = Calendar.getInstance()
                // Calendar.set(year, month, day) with month 0 sets January 1, 1900 as the lower
                // bound; the end date likewise uses 2100.
                startDate[1900, 0] = 1
                val endDate = Calendar.getInstance()
                endDate[2100, 0] = 1
                val selectedDate = Calendar.getInstance()
                // The picker opens on January 1 of the year now shown. year must parse as an Int
                // here.
                selectedDate[year.toInt(), 0] = 1
                //时间选择器
                val pvTime = YearPickerBuilder(
                    this@YearBillActivity
                ) { date, _ ->
                    //选中事件回调
                    val simpleDateFormat = SimpleDateFormat("yyyy")

                    // Only the year of the picked date is kept. It updates the shared year before
                    // requesting, so later row clicks use the new year.
                    year = simpleDateFormat.format(date!!.time)
                    tv_choose_year.text = year
                    if (!NetworkUtils.isNetworkConnected()) {
                        showToast("网络连接失败")
                    } else {
                        showProgress(2131755082)
                        requestData(year.toInt())
                    }
                }
                    .setType(booleanArrayOf(true, false, false, false, false, false))
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setSubmitTextSize(14)
                    .setTitleSize(20)
                    .setContentTextSize(16)
                    .setTitleText("选择年份")
                    .setOutSideCancelable(false)
                    .isCyclic(false)
                    .setBgColor(resources.getColor(2131099740))
                    .setSubmitColor(resources.getColor(2131099710))
                    .setCancelColor(resources.getColor(2131099710))
                    .setTitleColor(resources.getColor(2131099715))
                    .setTextColorCenter(resources.getColor(2131099715))
                    .setDate(selectedDate)
                    .setRangeDate(startDate, endDate)
                    .setLabel("年", "", "", "", "", "")
                    .isCenterLabel(false)
                    .isDialog(false)
                    .build()
                // The picker is rebuilt on each click rather than reused.
                pvTime.show()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending request so it does not touch views after the activity is destroyed.
        job?.cancel()
    }
}
