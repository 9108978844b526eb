/*
 * Shows one bill's type, name, amount, date and remarks, and styles the header icon and background
 * from the bill's category. onInitState reads the bill from intent extras into the public fields,
 * and refreshViews copies those fields into the views. onActivityResult refills the same fields
 * from the edited Bill returned under request code 100, then refreshes again. Share, edit and
 * delete each run only inside loadInterstitialAd's callback. Deleting either calls the server in a
 * coroutine held in deleteJob, or, when not logged in, removes the bill from the cached daily list
 * and lowers that day's and month's totals.
 */
package com.app.ui.listeners

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.ui.base.BaseActivity
import com.obrotec.ui.BillShareActivity
import com.bumptech.glide.Glide
import com.accounting.model.Bill
import com.fgujgf.mmmffdd.DailyBill
import com.gm.account.quickfun.R
import com.umeng.analytics.MobclickAgent

import app.dialog.DeleteDialog
import app.util.common.BillCache
import app.util.common.ClickUtils
import app.util.common.NetworkUtils
import app.accountbook.api.AccountBookClient
import app.theme.logout
import app.theme.isLoggedIn
import app.theme.isLoginRequired
import app.theme.loadInterstitialAd
import app.theme.loadNative
import app.theme.showToast

import ktx.view.background.setBackgroundColorRes

import java.math.BigDecimal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BillDetailActivity : BaseActivity() {
    /**
     * Holds the server-delete coroutine so onDestroy can cancel it. It is launched on a
     * free-standing CoroutineScope, so nothing else ties it to this activity's lifetime.
     */
    private var deleteJob: Job? = null


    /**
     * Receives the result of the edit screen and replaces the shown bill with the edited one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 100 is the request code passed to startActivityForResult by the edit button below.
            // resultCode is not checked, so any reply that carries data is applied.
            100 -> {
                if (data != null) {

                    // The cast throws if the extra is missing or is not a Bill.
                    val singleBillBean =
                        data.getSerializableExtra("singleBillBean") as Bill

                    // Maps the numeric type back to the label strings used elsewhere in this
                    // class. For example, billType 1 gives "收入", and any other value, such as 0 or
                    // 2, gives "支出".
                    when (singleBillBean.billType) {
                        1 -> billTypeName = "收入"
                        else -> billTypeName = "支出"
                    }

                    billId = singleBillBean.id

                    billName = singleBillBean.billName

                    // Stored as text because the share and edit intents pass it on as a string,
                    // and the local delete parses it again with BigDecimal.
                    billAmount = singleBillBean.billAmount.toString()

                    billDate = singleBillBean.billDate

                    remarks = singleBillBean.remarks

                    // dailyBillId and chooseMonth keep their values from the original intent,
                    // because the returned Bill does not update them.
                    refreshViews()
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops a delete request still in flight, so its callback cannot call finish or show a
        // toast after the activity is gone.
        deleteJob?.cancel()
    }

    /**
     * Current bill state, filled by onInitState and onActivityResult. The share, edit and delete
     * handlers read these fields when they run, not when they were registered.
     */
    var billDate: String? = null
    var remarks: String? = null
    var billName: String? = null
    /**
     * Expected to be "收入" or "支出". The local delete and applyCategoryStyle branch on these exact
     * strings.
     */
    var billTypeName: String = ""
    /**
     * Must parse as a BigDecimal for the offline delete path to subtract it from the cached
     * totals.
     */
    var billAmount: String = ""
    var billId: Long = 0L
    /**
     * Identifies the day entry in the cache that holds this bill. It is used only by the offline
     * delete and the edit intent.
     */
    var dailyBillId: Long = 0L
    /**
     * Matched against DailyBill.date to find the month in the cached list. It defaults to "",
     * which matches no entry unless a date is empty.
     */
    var chooseMonth: String = ""

    /**
     * Deletes the bill on the server, then closes the screen on success.
     */
    fun deleteBill(billId: Long) {
        // When offline, no request is made; only the progress indicator is dismissed and a toast
        // is shown.
        if (NetworkUtils.isNetworkConnected()) {
            // Runs on the main dispatcher, so the toast, finish and logout calls in the body touch
            // the UI on the main thread.
            deleteJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                        val apiService =
                            AccountBookClient(1).accountBookApi

                        val response =
                            apiService.deleteAccountBook(
                                billId
                            )

                        // Dismissed before checking the code so the indicator closes on every
                        // reply, whether it succeeds or fails.
                        dismissProgress()

                        // 200 means the bill was deleted, so the screen closes. For other codes, a
                        // login-required reply logs out and anything else shows the
                        // server message.
                        when (response.code) {
                            200 -> {
                                showToast("删除成功")
                                // Closing the screen is the only sign of success the caller gets
                                // back.
                                finish()
                            }

                            else -> {
                                if (isLoginRequired(
                                        response.code,
                                        response.message
                                    )
                                )
                                    // When the reply says login is required, the user is logged
                                    // out instead of being shown the message.
                                    logout(this@BillDetailActivity)
                                else
                                    showToast(response.message)
                            }
                        }
                } catch (e: Exception) {
                    dismissProgress()
                    // Any exception from building the client or from the call ends up here, and
                    // the user sees its text.
                    showToast(e.toString())
                }
            }
        } else {
            dismissProgress()
            showToast("网络连接失败")
        }
    }


    /**
     * Pushes the current fields into the text views and restyles the header.
     */
    fun refreshViews() {
        (findViewById<View>(R.id.tv_type_name) as TextView).text = billTypeName
        (findViewById<View>(R.id.tv_bill_name) as TextView).text = billName
        (findViewById<View>(R.id.tv_amount) as TextView).text = billAmount
        (findViewById<View>(R.id.tv_time) as TextView).text = billDate
        (findViewById<View>(R.id.tv_remarks) as TextView).text = remarks
        // billName must not be null here, or the forced unwrap throws. onInitState and
        // onActivityResult are the only places that set it.
        applyCategoryStyle(billName!!, billTypeName)
    }

    override fun initData() {
        (findViewById<View>(R.id.iv_back) as ImageView).setOnClickListener {
            finish()
        }
        // Sends the bill's display fields to the share screen. Remarks and ids are not included.
        ClickUtils.setOnClick(findViewById<View>(R.id.iv_share) as ImageView, object : ClickUtils.OnClickListener {
            override fun onClick() {
                loadInterstitialAd(this@BillDetailActivity) {
                    val intent =
                        Intent(
                            this@BillDetailActivity,
                            BillShareActivity::class.java
                        )

                    intent.putExtra("billDate", billDate)

                    intent.putExtra("billName", billName)

                    intent.putExtra("billTypeName", billTypeName)

                    intent.putExtra("billAmount", billAmount)

                    intent.putExtra("share", 1)

                    startActivity(intent)

                }
            }
        })
        // Opens the edit screen with every field, including the ids the editor needs to locate the
        // bill. The result comes back through onActivityResult.
        ClickUtils.setOnClick(findViewById<View>(R.id.tv_editor) as TextView, object : ClickUtils.OnClickListener {
            override fun onClick() {
                MobclickAgent.onEvent(this@BillDetailActivity, "editBill")
                loadInterstitialAd(this@BillDetailActivity) {

                    val intent =
                        Intent(this@BillDetailActivity, BillEditActivity::class.java)

                    intent.putExtra("isAppend", 2)
                    intent.putExtra("billId", billId)
                    intent.putExtra("dailyBillId", dailyBillId)
                    intent.putExtra("billTypeName", billTypeName)
                    intent.putExtra("billName", billName)
                    intent.putExtra("billAmount", billAmount)
                    intent.putExtra("billDate", billDate)
                    intent.putExtra("remarks", remarks)
                    intent.putExtra("chooseMonth", chooseMonth)
                    startActivityForResult(intent, 100)
                }
            }
        })
        // Asks for confirmation in a DeleteDialog, then deletes through the server or the local
        // cache depending on login state.
        ClickUtils.setOnClick(findViewById<View>(R.id.tv_delete) as TextView, object : ClickUtils.OnClickListener {
            override fun onClick() {

                loadInterstitialAd(this@BillDetailActivity) {

                    val deleteDialog =
                        DeleteDialog(this@BillDetailActivity)

                    deleteDialog.setOnDeleteListener(object : DeleteDialog.OnDeleteListener {
                        override fun delete() {

                            MobclickAgent.onEvent(this@BillDetailActivity, "deleteBill")

                            if (isLoggedIn()) {
                                deleteBill(billId)
                            } else {
                                // 未登录时从本地缓存的账单列表中删除
                                val dailyBills =
                                    BillCache.getInstance().get<MutableList<DailyBill>>("billInfoList")

                                // Set once the bill is removed. Every loop level checks it, so at
                                // most one account book entry is removed even if ids repeat.
                                var isFinish = false

                                // If nothing is cached, nothing is removed or saved, and the
                                // screen stays open with no message.
                                if (dailyBills != null) {

                                    for (dailyBill in dailyBills) {

                                        if (chooseMonth == dailyBill.date && !isFinish) {

                                            // Forced unwraps throw if a matching month or day
                                            // lacks its nested data.
                                            val homeBillBean =
                                                dailyBill.jzHomeBillBean!!

                                            val dailyBillDetailList =
                                                homeBillBean.dailyBillDetailList!!

                                            for (daily in dailyBillDetailList) {
                                                if (daily.id == dailyBillId && !isFinish) {

                                                    val userAccountBooks =
                                                        daily.userAccountBooks!!

                                                    for (userAccountBook in userAccountBooks) {
                                                        if (userAccountBook.id != billId || isFinish) {
                                                            continue
                                                        }

                                                        // Subtracts with BigDecimal so decimal amounts stay
                                                        // exact. For example, a day income of "120.50" minus
                                                        // a billAmount of "20.00" becomes "100.50", and the
                                                        // month total drops by the same 20.00.
                                                        if (billTypeName == "收入") {
                                                            // 减掉收入
                                                            daily.incomeAmount =
                                                                BigDecimal(
                                                                    daily.incomeAmount
                                                                ).subtract(
                                                                    BigDecimal(
                                                                        billAmount
                                                                    )
                                                                ).toString()

                                                            // 减掉总收入
                                                            homeBillBean.totalIncomeAmount =
                                                                BigDecimal(
                                                                    homeBillBean.totalIncomeAmount
                                                                ).subtract(
                                                                    BigDecimal(
                                                                        billAmount
                                                                    )
                                                                ).toString()
                                                        } else {
                                                            // 减掉支出
                                                            daily.expenditureAmount =
                                                                BigDecimal(
                                                                    daily.expenditureAmount
                                                                ).subtract(
                                                                    BigDecimal(
                                                                        billAmount
                                                                    )
                                                                ).toString()

                                                            // 减掉总支出
                                                            homeBillBean.totalExpenditureAmount =
                                                                BigDecimal(
                                                                    homeBillBean.totalExpenditureAmount
                                                                ).subtract(
                                                                    BigDecimal(
                                                                        billAmount
                                                                    )
                                                                ).toString()
                                                        }

                                                        // Removes the entry, then breaks at once, so
                                                        // iteration never continues over the list that was
                                                        // just changed.
                                                        userAccountBooks.remove(
                                                            userAccountBook
                                                        )
                                                        isFinish = true
                                                        break
                                                    }
                                                    // Runs after the inner loop for the matching day. If
                                                    // its last bill was just removed, the whole day
                                                    // entry is dropped. The break then stops iterating
                                                    // the day list right after that change.
                                                    if (userAccountBooks.size == 0) {
                                                        dailyBillDetailList.remove(
                                                            daily
                                                        )
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Writes the changed list back under the same key. This save,
                                    // the toast and finish happen whenever the cache existed, even
                                    // if no matching bill was found.
                                    BillCache.getInstance()
                                        .put("billInfoList", dailyBills)
                                    showToast("删除成功")
                                    finish()

                                }
                            }

                        }
                    })

                    deleteDialog.show()

                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return 2131492898
    }

    /**
     * Reads the bill passed in by the caller, then loads the native ad container and fills the
     * views.
     */
    override fun onInitState(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "billDetails")
        billId = intent.getLongExtra("billId", 0)
        // billTypeName and billAmount are required extras; if either is missing, the forced unwrap
        // throws and the screen fails to open.
        billTypeName = intent.getStringExtra("billTypeName")!!
        billName = intent.getStringExtra("billName")
        billAmount = intent.getStringExtra("billAmount")!!
        billDate = intent.getStringExtra("billDate")
        remarks = intent.getStringExtra("remarks")
        dailyBillId = intent.getLongExtra("dailyBillId", 0)
        // A missing month becomes "", so the offline delete can only match an entry whose date is
        // also empty.
        chooseMonth = intent.getStringExtra("chooseMonth") ?: ""

        loadNative(findViewById<FrameLayout>(R.id.fl_billdetail_container))
        refreshViews()
    }

    // 根据分类名设置图标和标题栏背景色
    fun applyCategoryStyle(billName: String, billTypeName: String) {
        // Starting values are kept by any branch that does not set them. For example, "住房", "水果",
        // "彩票" and "学习" change only the icon, so they keep this default background.
        var iconResId = 2131558459
        var bgColorResId = 2131099729

        // The match is on the exact name string. Names not listed reach the else branch, which
        // keeps the default icon but uses a different background.
        when (billName) {
            "餐饮" -> {
                iconResId = 2131558452
                bgColorResId = 2131099732
            }
            "交通" -> {
                iconResId = 2131558498
                bgColorResId = 2131099698
            }
            "服饰" -> {
                iconResId = 2131558463
                bgColorResId = 2131099698
            }
            "亲友" -> {
                iconResId = 2131558544
                bgColorResId = 2131099720
            }
            "捐赠" -> {
                iconResId = 2131558500
                bgColorResId = 2131099728
            }
            "其他" -> {
                // "其他" and "礼金" are the only names whose icon and colour also depend on whether
                // the bill is "支出" or not.
                if (billTypeName == "支出") {
                    iconResId = 2131558459
                    bgColorResId = 2131099712
                } else {
                    iconResId = 2131558489
                    bgColorResId = 2131099728
                }
            }
            "零食" -> {
                iconResId = 2131558511
                bgColorResId = 2131099720
            }
            "理财" -> {
                iconResId = 2131558505
                bgColorResId = 2131099726
            }
            "购物" -> {
                iconResId = 2131558467
                bgColorResId = 2131099726
            }
            "运动" -> {
                iconResId = 2131558585
                bgColorResId = 2131099704
            }
            "娱乐" -> {
                iconResId = 2131558592
                bgColorResId = 2131099712
            }
            "蔬菜" -> {
                iconResId = 2131558552
                bgColorResId = 2131099728
            }
            "通讯" -> {
                iconResId = 2131558572
                bgColorResId = 2131099726
            }
            "日用" -> {
                iconResId = 2131558548
                bgColorResId = 2131099712
            }
            "办公" -> {
                iconResId = 2131558434
                bgColorResId = 2131099726
            }
            "工资" -> {
                iconResId = 2131558469
                bgColorResId = 2131099732
            }
            "书籍" -> {
                iconResId = 2131558564
                bgColorResId = 2131099728
            }
            "住房" -> {
                iconResId = 2131558597
            }
            "孩子" -> {
                iconResId = 2131558485
                bgColorResId = 2131099704
            }
            "数码" -> {
                iconResId = 2131558568
                bgColorResId = 2131099712
            }
            "水果" -> {
                iconResId = 2131558560
            }
            "汽车" -> {
                iconResId = 2131558541
                bgColorResId = 2131099720
            }
            "彩票" -> {
                iconResId = 2131558448
            }
            "礼物" -> {
                iconResId = 2131558513
                bgColorResId = 2131099712
            }
            "宠物" -> {
                iconResId = 2131558450
                bgColorResId = 2131099698
            }
            "快递" -> {
                iconResId = 2131558502
                bgColorResId = 2131099732
            }
            "兼职" -> {
                iconResId = 2131558494
                bgColorResId = 2131099712
            }
            "礼金" -> {
                if (billTypeName == "支出") {
                    iconResId = 2131558457
                    bgColorResId = 2131099732
                } else {
                    iconResId = 2131558487
                    bgColorResId = 2131099698
                }
            }
            "学习" -> {
                iconResId = 2131558581
            }
            "维修" -> {
                iconResId = 2131558577
                bgColorResId = 2131099704
            }
            "医疗" -> {
                iconResId = 2131558588
                bgColorResId = 2131099704
            }
            "烟酒" -> {
                iconResId = 2131558590
                bgColorResId = 2131099732
            }
            "居家" -> {
                iconResId = 2131558496
                bgColorResId = 2131099720
            }
            "旅行" -> {
                iconResId = 2131558515
                bgColorResId = 2131099698
            }
            "社交" -> {
                iconResId = 2131558566
                bgColorResId = 2131099726
            }
            "美容" -> {
                iconResId = 2131558524
                bgColorResId = 2131099732
            }
            "长辈" -> {
                iconResId = 2131558595
                bgColorResId = 2131099728
            }
            else -> {
                bgColorResId = 2131099704
            }
        }

        // The icon is loaded from a drawable resource id through Glide into the type image view.
        Glide.with(this).load(iconResId).into(findViewById<View>(R.id.iv_type) as ImageView)
        // Colours the title bar using the chosen color resource id.
        setBackgroundColorRes(findViewById<View>(R.id.rl_title) as RelativeLayout, bgColorResId)
    }
}
