/*
 * Shows one month's budget: a total budget with its spent amount, balance and percentage, plus a
 * list of per-type budgets, and lets the user create, edit or clear them. requestBudget loads the
 * month from the account book API and splits the results into the total (budget type 1) and the
 * type list (all other types). It keeps the decimal text of both totals in fields. The input and
 * options popups read those fields to check amounts and then call createBudget or a delete, and
 * the writes launched here call requestBudget again on success. Each network call runs in its own
 * main-thread coroutine whose Job is held in a field so onDestroy can cancel it.
 */
package com.obrotec.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.app.ui.base.BaseActivity
import com.accounting.model.BudgetItem
import com.accounting.model.CreateBudgetBean
import com.gm.account.quickfun.R
import com.umeng.analytics.MobclickAgent

import app.accountbook.api.AccountBookClient
import app.budget.adapter.BudgetAdapter
import app.dialog.ConfirmDialog
import app.theme.logout
import app.theme.isLoginRequired
import app.theme.loadNative
import app.theme.showToast
import app.util.common.ClickUtils
import app.util.common.NetworkUtils
import common.util.core.StatusBarTheme
import org.jetbrains.anko.textColor

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_budget.*
import kotlinx.android.synthetic.main.head_budget.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BudgetActivity : BaseActivity() {

    /**
     * Each launched coroutine uses its own CoroutineScope on the main dispatcher, not tied to the
     * activity lifecycle, so these fields are what onDestroy cancels; createBudget overwrites the
     * create and edit fields on each call.
     */
    private var createBudgetJob: Job? = null
    private var requestBudgetJob: Job? = null
    private var editBudgetJob: Job? = null
    /**
     * Shared by the type-budget clear in showBudgetOptionsDialog and by setJob, so it holds only
     * the latest of those jobs.
     */
    private var pendingJob: Job? = null

    /**
     * Period string sent with every API call, taken from the "month" extra; its second
     * dash-separated part is the month number shown in the header.
     */
    var budgetMonth = ""
    /**
     * Id of the month's total budget (type 1), reset to 0 on each refresh and left at 0 when the
     * server returns none; edits and clears of the total use it.
     */
    var budgetId: Long = 0
    /**
     * Name sent with type-2 saves; it is set from the selector result or from the edited item
     * before createBudget reads it.
     */
    var budgetName = ""
    /**
     * Kept as decimal text so BigDecimal can parse it; the default "0" keeps the comparisons
     * working before any load.
     */
    var totalBudget = "0"   //总预算
    /**
     * Running BigDecimal sum of every non-total budget amount, rebuilt from "0" on each refresh;
     * the input popup compares against it.
     */
    var typeTotalBudget = "0"   //每月各类别总预算
    var budgetAdapter: BudgetAdapter? = null
    /**
     * Holds only the type budgets; the total is kept out of it and shown in the header instead.
     * Item clicks index it by adapter position.
     */
    var budgetList = mutableListOf<BudgetItem>()

    /**
     * Deletes one type budget and reloads (ClearBudgetClickListener runs it in its job).
     */
    suspend fun deleteTypeBudget(budgetId: Long) = deleteBudgetAndReload(this, budgetId)

    companion object {
        /** Keeps the delete job a helper launched, so that onDestroy cancels it. */
        fun setJob(activity: BudgetActivity, job: Job) {
            activity.pendingJob = job
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 100 returns the picked type in the "billName" extra, and the non-null assertion
        // throws if that extra is absent. The type-budget popup then opens for a new entry with id
        // 0, as neither first-time nor edit.
        if (requestCode == 100 && data != null) {
            budgetName = data.getStringExtra("billName")!!
            showBudgetInputDialog("每月${budgetName}预算", 2, 0, false, false, "0")
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_budget

    override fun onInitState(savedInstanceState: Bundle?) {
        StatusBarTheme.setStatusBarPadding(this, rl_title)
        MobclickAgent.onEvent(this, "budget")
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_budget.layoutManager = linearLayoutManager
        budgetAdapter = BudgetAdapter()
        rv_budget.adapter = budgetAdapter
        // The header holds the total-budget views (tv_budget, circle_pgbar and others) that
        // requestBudget fills, so it is added before the first load.
        val headerView = LayoutInflater.from(this).inflate(R.layout.head_budget, null)
        budgetAdapter!!.addHeaderView(headerView)

        // The extra must be present and contain a dash, or the assertion or the split index
        // throws. A month part of "07" loses its leading zero and the label reads 7, while "11" is
        // kept as is.
        budgetMonth = intent.getStringExtra("month")!!
        var month = budgetMonth.split("-")[1]
        if (month.substring(0, 1) == "0") {
            month = month.substring(1, 2)
        }
        tv_month_budget.text = "${month}月总预算"
        // true lets an empty first response open the total-budget popup.
        requestBudget(true)
    }

    override fun initData() {
        loadNative(fl_a_container)
        iv_back.setOnClickListener {
            finish()
        }
        ClickUtils.setOnClick(tv_edit, object : ClickUtils.OnClickListener {
            override fun onClick() {
                // The header's edit control always works on the total, passing the stored total id
                // and "0" as the old amount.
                showBudgetOptionsDialog(true, "", budgetId, "0")
            }
        })
        ClickUtils.setOnClick(rl_append_budget, object : ClickUtils.OnClickListener {
            override fun onClick() {
                //跳转到选择新增预算的分类
                ShowTypeSelectorAction(this@BudgetActivity).onClick()
            }
        })

        // Only tv_edit inside a row is handled; the row's name, id and amount feed the type-budget
        // options popup.
        budgetAdapter!!.setOnItemChildClickListener { _, view, position ->
            val data = budgetList[position]
            when (view.id) {
                R.id.tv_edit -> {
                    showBudgetOptionsDialog(false, data.budgetName!!, data.id, data.budgetAmount!!)
                }
            }
        }
    }

    /**
     * 请求预算列表
     * @param isFirst 为true且没有预算数据时弹出总预算弹窗
     */
    fun requestBudget(isFirst: Boolean) {
        if (NetworkUtils.isNetworkAvailable()) {
            // A newer refresh replaces the pending one, so onDestroy cancels the one that runs.
            requestBudgetJob?.cancel()
            requestBudgetJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val accountBookApi = AccountBookClient(1).accountBookApi
                    val baseOutputBean = accountBookApi.getBudgetByPeriod(budgetMonth)
                    dismissProgress()
                    if (baseOutputBean.code == 200) {
                        val data = baseOutputBean.data!!
                        // State is reset before the loop so a month with no total leaves budgetId
                        // at 0 and both totals at "0", and repeated refreshes don't stack list
                        // entries or sums.
                        budgetList.clear()
                        totalBudget = "0"
                        typeTotalBudget = "0"
                        budgetId = 0
                        for (o in data) {
                            // budgetType 1 marks the total; any other value, including null, is
                            // treated as a type budget.
                            if (o.budgetType?.toInt()==1) {
                                totalBudget = o.budgetAmount!!
                                tv_budget.text = totalBudget
                                tv_expend.text = o.expendAmount.toString()
                                budgetId = o.id
                                // Over budget: the ring is forced full and the balance is drawn in
                                // red; otherwise the ring shows the remaining percentage.
                                if (o.overspendingFlag == true) {
                                    ll_no_exceed.visibility = View.GONE
                                    tv_exceed.visibility = View.VISIBLE
                                    circle_pgbar.setProgress(100, true)
                                    tv_residue.text = o.budgetBalanceAmount.toString()
                                    tv_residue.textColor = Color.parseColor("#F64C27")
                                } else {
                                    ll_no_exceed.visibility = View.VISIBLE
                                    tv_exceed.visibility = View.GONE
                                    val percentage = o.budgetBalancePercentage!!
                                    // Only the integer part before the first dot is used, with a
                                    // trailing percent sign removed: "37.5%" gives "37", hence 37,
                                    // and "37%.0" also gives 37. A value without any dot yields 0,
                                    // and a non-numeric integer part throws into the catch below.
                                    val percent: Int = if (percentage.contains(".")) {
                                        val split = o.budgetBalancePercentage!!.split(".")
                                        if (split[0].contains("%")) {
                                            val s = split[0].substring(0, split[0].length - 1)
                                            s.toInt()
                                        } else {
                                            split[0].toInt()
                                        }
                                    } else {
                                        0
                                    }
                                    tv_percent.text = "$percent%"
                                    circle_pgbar.setProgress(percent, false)
                                    tv_residue.text = o.budgetBalanceAmount.toString()
                                    tv_residue.textColor = Color.parseColor("#383838")
                                }
                            } else {
                                budgetList.add(o)
                                // Summed with BigDecimal so no binary rounding creeps in: "100.10"
                                // plus "50.20" gives exactly "150.30".
                                typeTotalBudget = BigDecimal(typeTotalBudget).add(BigDecimal(o.budgetAmount!!)).toString()
                            }
                        }

                        // Only the initial load with no budgets at all prompts for a total; that
                        // popup is first-time, so backing out of it closes the activity. Any other
                        // result redraws the list.
                        if (isFirst && data.size == 0) {
                            showBudgetInputDialog("每月总预算", 1, budgetId, true, false, "0")
                        } else {
                            budgetAdapter!!.setNewData(budgetList)
                            budgetAdapter!!.notifyDataSetChanged()
                        }
                    } else {
                        if (isLoginRequired(baseOutputBean.code, baseOutputBean.message)) {
                            logout(this@BudgetActivity)
                        } else showToast(baseOutputBean.message)
                    }
                } catch (e: Exception) {
                    // Cancellation is rethrown so a refresh replaced by a newer one or stopped in
                    // onDestroy ends quietly instead of showing a toast.
                    if (e is CancellationException) throw e
                    dismissProgress()
                    showToast(e.toString())
                }
            }
        } else {
            // Without a network nothing is launched; the user only sees a toast.
            dismissProgress()
            showToast("网络连接失败")
        }
    }

    /**
     * 设置预算
     * @param isFirst 是否第一次打开记账页(在这里点返回回到主页)
     * @param isEdit 是否为编辑保存操作
     * @param title 弹窗标题
     * @param budgetId 编辑时需传入该预算id
     */
    fun showBudgetInputDialog(title: String, type: Int, budgetId: Long, isFirst: Boolean, isEdit: Boolean, typeAmount: String) {
        //1 本月总预算  2 本月分类预算
        var isSaved = false //没保存用户点退出则finish
        // type 1 saves the total and type 2 a type budget; typeAmount is the type's old amount and
        // is read only when editing a type.
        val view = LayoutInflater.from(this).inflate(R.layout.popup_window_set_budget, null)
        // A focusable popup that fills the screen, so it takes the touches instead of the
        // activity.
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val t9Budget = view.findViewById<EditText>(R.id.t9_budget)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        val fragment = view.findViewById<FrameLayout>(R.id.ad_fragment)
        loadNative(fragment)
        tvTitle.text = title
        tvCancel.setOnClickListener {
            if (isFirst) {
                popupWindow.dismiss()
                finish()
            } else {
                popupWindow.dismiss()
            }
        }
        // amount keeps the last valid entry and isOk says whether the current text is valid; the
        // confirm handler reads both.
        var amount = ""
        var isOk = false
        t9Budget.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                // Text that is empty, not a number or not above zero, such as "0" or "-3", greys
                // out confirm and blocks saving.
                if (text.isNotEmpty() && (text.toDoubleOrNull() ?: 0.0) > 0) {
                    amount = text
                    isOk = true
                    tvConfirm.setTextColor(Color.parseColor("#1a1a1a"))
                } else {
                    isOk = false
                    tvConfirm.setTextColor(Color.GRAY)
                }
            }
        })
        // A second watcher also receives every change and is given the confirm view too.
        t9Budget.addTextChangedListener(BudgetAmountWatcher(tvConfirm))
        tvConfirm.setOnClickListener {
            if (isOk) {
                if (type == 1) {
                    if (isEdit) {
                        //总预算
                        if (BigDecimal(totalBudget).toDouble() > 0) {
                            if (BigDecimal(amount).subtract(BigDecimal(typeTotalBudget)).toDouble() < 0) {
                                //修改的本月总预算已小于本月分类总预算
                                ConfirmDialog(this, "当前修改的本月总预算已低于分类总预算，请重新修改本月总预算").show()
                            } else {
                                //修改后的本月总预算大于分类总预算
                                createBudget(amount,type, budgetId, isEdit)
                            }
                        } else {
                            //之前没有预算,做新增操作
                            createBudget(amount,1,budgetId, false)
                        }
                    } else {
                        //新增
                        createBudget(amount,1,budgetId, isEdit)
                    }
                } else {
                    //分类
                    var typeBudgetSum = BigDecimal("0")
                    // The save is launched before the sum check, so the check below only warns and
                    // cannot stop it; it uses the totals from the last refresh because this
                    // request is still running.
                    createBudget(amount,type,budgetId, isEdit)
                    // An edit swaps the old amount for the new one: a type total of 500, old 200
                    // and new 350 give 650, and with a total of 600 the warning shows.
                    if (isEdit) {
                        //本月编辑各分类总预算
                        typeBudgetSum = BigDecimal(typeTotalBudget).subtract(BigDecimal(typeAmount)).add(BigDecimal(amount))
                    } else {
                        //本月保存各分类总预算
                        typeBudgetSum = BigDecimal(typeTotalBudget).add(BigDecimal(amount))
                    }
                    if (typeBudgetSum.compareTo(BigDecimal(totalBudget)) > 0) {
                        //各个分类预算和大于总预算
                        ConfirmDialog(this, "分类预算之和已超过总预算，将自动更新总预算。").show()
                    }
                }
                // Marks the popup saved before dismissing it, so the dismiss listener below does
                // not finish the activity.
                isSaved = true
                popupWindow.dismiss()
            }
        }
        // Runs however the popup closes, including back or cancel, so a first-time popup that
        // closes without saving ends the activity.
        popupWindow.setOnDismissListener {
            if (isFirst && !isSaved) finish()
        }
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    /**
     * 保存预算
     */
    fun createBudget(budgetAmount: String, type: Int, budgetId: Long, isEdit: Boolean) {
        // Builds the request body: the amount becomes a BigDecimal, which throws on text that
        // isn't a number, and only type 2 carries the name.
        val createBudgetBean = CreateBudgetBean()
        createBudgetBean.budgetAmount = BigDecimal(budgetAmount)
        createBudgetBean.budgetType = type
        createBudgetBean.yearMonthPeriod = budgetMonth
        if (type == 2) createBudgetBean.budgetName = budgetName
        // Edits send the id and call updateBudget, while new budgets call saveBudget without an
        // id. Both refresh with false, so the first-time popup never opens after a save.
        if (isEdit) {
            createBudgetBean.id = budgetId
            MobclickAgent.onEvent(this, "editBudget")
            if (NetworkUtils.isNetworkAvailable()) {
                editBudgetJob = CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val accountBookApi = AccountBookClient(1).accountBookApi
                        val baseOutputBean = accountBookApi.updateBudget(createBudgetBean)
                        dismissProgress()
                        if (baseOutputBean.code == 200) {
                            //刷新当前月预算信息
                            requestBudget(false)
                        } else {
                            if (isLoginRequired(baseOutputBean.code, baseOutputBean.message)) {
                                logout(this@BudgetActivity)
                            } else showToast(baseOutputBean.message)
                        }
                    } catch (e: Exception) {
                        dismissProgress()
                        showToast(e.toString())
                    }
                }
            } else {
                dismissProgress()
                showToast("网络连接失败")
            }
        } else {
            MobclickAgent.onEvent(this, "createBudget")
            if (NetworkUtils.isNetworkAvailable()) {
                createBudgetJob = CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val accountBookApi = AccountBookClient(1).accountBookApi
                        val baseOutputBean = accountBookApi.saveBudget(createBudgetBean)
                        dismissProgress()
                        if (baseOutputBean.code == 200) {
                            //刷新当前月预算信息
                            requestBudget(false)
                        } else {
                            if (isLoginRequired(baseOutputBean.code, baseOutputBean.message)) {
                                logout(this@BudgetActivity)
                            } else showToast(baseOutputBean.message)
                        }
                    } catch (e: Exception) {
                        dismissProgress()
                        showToast(e.toString())
                    }
                }
            } else {
                dismissProgress()
                showToast("网络连接失败")
            }
        }
    }

    /**
     * Opens the edit, clear and delete popup for the total (isTotal) or for one type; id and
     * typeAmount are passed on to the input popup or to the delete.
     */
    fun showBudgetOptionsDialog(isTotal: Boolean, typeName: String, id: Long, typeAmount: String) {
        val budgetDialogView = LayoutInflater.from(this).inflate(R.layout.budget_option_dialog, null)
        val dialog = PopupWindow(budgetDialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        val tvEdit = budgetDialogView.findViewById<TextView>(R.id.tv_edit_popup)
        val tvClear = budgetDialogView.findViewById<TextView>(R.id.tv_clear_popup)
        val tvDelete = budgetDialogView.findViewById<TextView>(R.id.tv_delete)
        var title = ""
        var type = 1
        if (isTotal) {
            tvEdit.text = "编辑总预算"
            tvClear.text = "清除总预算"
            title = "每月总预算"
            type = 1
        } else {
            tvEdit.text = "编辑${typeName}预算"
            tvClear.text = "清除${typeName}预算"
            title = "每月${typeName}预算"
            type = 2
        }
        tvEdit.setOnClickListener {
            // createBudget reads budgetName for type 2 saves, so it is set here to the item's
            // name; for the total it becomes empty and is not sent.
            budgetName = typeName
            dialog.dismiss()
            showBudgetInputDialog(title, type, id, false, true,typeAmount)
        }
        tvDelete.setOnClickListener {
            // The delete control hands this popup to ClosePopupClickListener.
            ClosePopupClickListener(dialog).onClick(it)
        }
        tvClear.setOnClickListener {
            //清除该预算后刷新当前月预算信息
            // The total is cleared after a confirm, because the server clears the month's type budgets with it.
            if (isTotal) return@setOnClickListener ClearBudgetClickListener(this, isTotal, dialog, id).onClick(it)
            // From here isTotal is false, since the total case returned above, so the refresh
            // after deleting never opens the first-time popup.
            dialog.dismiss()
            if (NetworkUtils.isNetworkAvailable()) {
                // Stored in pendingJob, replacing any earlier job there, so onDestroy can cancel
                // it.
                pendingJob = CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val accountBookApi = AccountBookClient(1).accountBookApi
                        val baseOutputBean = accountBookApi.deleteBudget(id)
                        dismissProgress()
                        if (baseOutputBean.code == 200) {
                            requestBudget(isTotal)
                        } else {
                            if (isLoginRequired(baseOutputBean.code, baseOutputBean.message)) {
                                logout(this@BudgetActivity)
                            } else showToast(baseOutputBean.message)
                        }
                    } catch (e: Exception) {
                        dismissProgress()
                        showToast(e.toString())
                    }
                }
            } else {
                dismissProgress()
                showToast("网络连接失败")
            }
        }
        dialog.showAtLocation(budgetDialogView, Gravity.CENTER, 0, 0)
    }

    /**
     * 取消网络订阅
     */
    override fun onDestroy() {
        super.onDestroy()
        // These scopes are not tied to the lifecycle, so cancelling here stops callbacks that
        // would otherwise touch the views of a destroyed activity.
        requestBudgetJob?.cancel()
        createBudgetJob?.cancel()
        editBudgetJob?.cancel()
        pendingJob?.cancel()
    }
}
