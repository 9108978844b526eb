/*
 * Handles the save button of a bill editing screen, reached through the activity held by the
 * parent ClickListener. While the button shows "=", a tap evaluates the pending expression and
 * relabels the button, so saving takes a second tap. After the amount text is checked, logged-in
 * users get a Bill built from the screen and handed to the activity's insertBill or updateBill.
 * Other users have the cached "billInfoList" of month entries edited in place and written back to
 * BillCache, after which the screen finishes.
 */
package com.app.ui.listeners

import com.accounting.model.Bill
import com.fgujgf.mmmffdd.DailyBill
import com.accounting.model.HomeBillBean
import com.gm.account.quickfun.R
import com.widgets.edit.RemarksEditText
import com.umeng.analytics.MobclickAgent
import java.math.BigDecimal
import java.util.ArrayList
import app.util.common.BillCache
import app.util.common.NetworkUtils
import app.theme.showToast
import app.theme.isLoggedIn
import android.widget.TextView

/**
 * Because the class is a () -> Unit, an instance can be passed and called like a function, and
 * invoke only forwards to submitBill.
 */
class SaveBillAction(private val parent: BillEditActivity.ClickListener) : () -> Unit {

    override fun invoke() {
        submitBill()
    }

    fun submitBill() {
        val tvFinish = parent.activity.findViewById<TextView>(R.id.tv_finish)
        // The button label doubles as state. "=" means an expression is still pending, so
        // computeResult runs and the label becomes "完成", and nothing is saved on that tap.
        if (tvFinish.text == "=") {
            parent.activity.computeResult()
            tvFinish.text = "完成"
        } else {
            MobclickAgent.onEvent(parent.activity, "appendBill")
            val tvAmount = parent.activity.findViewById<TextView>(R.id.tv_amount)

            // Zero is recognized only by these four exact texts, and a match stops here with a
            // toast before anything is built or cached.
            if (tvAmount.text == "0" || tvAmount.text == "0.0" || tvAmount.text == "0.00" || tvAmount.text == "0.") {
                showToast("输入金额必须大于0~")
                return
            }

            // Any text containing a minus sign is refused with the same toast as zero.
            if (tvAmount.text.contains("-")) {
                showToast("输入金额必须大于0~")
                return
            }

            // The logged-in branch only assembles a Bill and leaves storing it to the activity.
            // The other branch edits BillCache itself.
            if (isLoggedIn()) {
                // Mode 1 builds a new bill. Any other mode edits an existing bill and also carries
                // getBillId.
                if (parent.activity.getMode() == 1) {
                    // Without a network only a toast appears, no progress is shown and nothing is
                    // saved.
                    if (NetworkUtils.checkNetwork()) {
                        parent.activity.showProgress(R.string.please_wait_a_moment)
                        val bill = Bill()
                        // BigDecimal(String) throws NumberFormatException unless the text is a
                        // plain decimal. The earlier checks rule out only zero texts and minus
                        // signs.
                        bill.billAmount = BigDecimal(tvAmount.text.toString())
                        bill.billDate = parent.activity.getBillDate()
                        bill.billName = parent.activity.getBillName()
                        bill.billType = parent.activity.getBillType()
                        bill.remarks = (parent.activity.findViewById<RemarksEditText>(R.id.et_remarks)).text.toString()
                        parent.activity.insertBill(bill)
                    } else {
                        showToast("网络连接失败")
                    }
                } else {
                    if (NetworkUtils.checkNetwork()) {
                        parent.activity.showProgress(R.string.please_wait_a_moment)
                        val bill = Bill()
                        bill.billAmount = BigDecimal(tvAmount.text.toString())
                        bill.billDate = parent.activity.getBillDate()
                        bill.billName = parent.activity.getBillName()
                        bill.billType = parent.activity.getBillType()
                        bill.remarks = (parent.activity.findViewById<RemarksEditText>(R.id.et_remarks)).text.toString()
                        // This Bill differs from the insert case only by carrying the existing id,
                        // which lets updateBill tell which bill it is.
                        bill.id = parent.activity.getBillId()
                        parent.activity.updateBill(bill)
                    } else {
                        showToast("网络连接失败")
                    }
                }
            } else {
                // 未登录 - 直接操作 BillCache
                val billInfoList = BillCache.instance().get<MutableList<DailyBill>>("billInfoList")
                val newBillDate = parent.activity.getBillDate()
                // The month key is the first seven characters of the bill date. getBillDate must
                // be non-null (or !! throws) and at least seven characters long (or substring
                // throws).
                val monthKey = newBillDate!!.substring(0, 7)

                if (parent.activity.getMode() == 1) {
                    // 新建账单逻辑
                    var monthFound = false
                    var jzHomeBillBean: HomeBillBean? = null
                    // When the cache holds no list, a fresh empty ArrayList is used, and that list
                    // is what gets stored under "billInfoList" below.
                    var dailyBillList = billInfoList ?: ArrayList()
                    // The loop does not break, so if several entries share the key, the bill is
                    // added to each of them.
                    for (dailyBill in dailyBillList) {
                        if (dailyBill.getDate() == monthKey) {
                            monthFound = true
                            jzHomeBillBean = dailyBill.getJZHomeBillBean()
                            // The !! requires every month entry with this key to have a
                            // HomeBillBean before it reaches addToHomeBill.
                            parent.activity.addToHomeBill(jzHomeBillBean!!)
                        }
                    }
                    if (!monthFound) {
                        // 新建月份数据
                        val dailyBill = DailyBill()
                        dailyBill.setDate(monthKey)
                        val newHomeBill = HomeBillBean()
                        parent.activity.addToHomeBill(newHomeBill)
                        dailyBill.setJZHomeBillBean(newHomeBill)

                        // A new month entry goes in front of the first entry for which
                        // isBefore(monthKey, key) is true. Otherwise it is appended, so the list
                        // order depends on that check.
                        if (dailyBillList.size > 0) {
                            // Adding during the for-each is followed at once by break, so the
                            // iterator is never advanced after the change. For example, with keys
                            // A and C, where isBefore(B, A) is false and isBefore(B, C) is true, B
                            // lands at index 1, giving A, B, C.
                            var inserted = false
                            for ((index, entry) in dailyBillList.withIndex()) {
                                val key = entry.getDate()
                                if (parent.activity.isBefore(monthKey, key)) {
                                    inserted = true
                                    dailyBillList.add(index, dailyBill)
                                    break
                                }
                            }
                            if (!inserted) {
                                dailyBillList.add(dailyBill)
                            }
                        } else {
                            dailyBillList.add(dailyBill)
                        }
                    }
                    // The same list object is written back under the same key, and the screen
                    // finishes without setting a result.
                    BillCache.instance().put("billInfoList", dailyBillList)
                    parent.activity.finish()
                    return
                } else {
                    // 编辑账单逻辑
                    if (billInfoList != null) {
                        // The list is read from the cache a second time, and a null read returns
                        // silently. When the first read was null, the edit path shows no toast and
                        // does not finish.
                        val billInfoList2 = BillCache.instance().get<MutableList<DailyBill>>("billInfoList") ?: return

                        var movedOut = false
                        var handled = false
                        for (dailyBill in billInfoList2) {
                            // handled stops all further matching once the edited bill has been
                            // handled. movedOut records that the bill left its original month.
                            if (parent.activity.getSelectedMonth().contains(dailyBill.getDate()) && !handled) {
                                // Both !! calls require a matched month entry to have a
                                // HomeBillBean and a detail list, or a NullPointerException ends
                                // the save.
                                val jzHomeBillBean = dailyBill.getJZHomeBillBean()!!
                                val dailyBillDetailBeanList = jzHomeBillBean.getDailyBillDetailList()!!
                                for (dailyBillDetailBean in dailyBillDetailBeanList) {
                                    // A day entry is matched by getDailyBillId, and inside it the
                                    // bill by getBillId. The handled flag keeps later matches from
                                    // being edited twice.
                                    if (dailyBillDetailBean.getId() == parent.activity.getDailyBillId() && !handled) {
                                        val billBeanList = dailyBillDetailBean.getUserAccountBooks()!!
                                        for (bill in billBeanList) {
                                            if (bill.getId() == parent.activity.getBillId() && !handled) {
                                                // When the bill keeps its day and type, the day and
                                                // month totals swap the old amount for the new one.
                                                // For example, income 500 with an old amount of 120
                                                // and a new amount of 80 gives 460. Only the type
                                                // name "收入" counts as income, and every other type
                                                // counts as expenditure.
                                                if (parent.activity.getOriginalBillDate().contains(parent.activity.getBillDate()) && bill.getBillType() == parent.activity.getBillType()) {
                                                    if (bill.getBillTypeName() == "收入") {
                                                        // Totals are stored as strings and round-tripped
                                                        // through BigDecimal, so scale follows the operands.
                                                        // For example, "500" minus "120" plus "80.5" gives
                                                        // "460.5".
                                                        dailyBillDetailBean.setIncomeAmount(BigDecimal(dailyBillDetailBean.getIncomeAmount()).subtract(BigDecimal(bill.getBillAmount())).add(BigDecimal(BigDecimal(tvAmount.text.toString()).toString())).toString())
                                                        jzHomeBillBean.totalIncomeAmount = BigDecimal(jzHomeBillBean.getTotalIncomeAmount()).subtract(BigDecimal(bill.getBillAmount())).add(BigDecimal(BigDecimal(tvAmount.text.toString()).toString())).toString()
                                                    } else {
                                                        dailyBillDetailBean.setExpenditureAmount(BigDecimal(dailyBillDetailBean.getExpenditureAmount()).subtract(BigDecimal(bill.getBillAmount())).add(BigDecimal(BigDecimal(tvAmount.text.toString()).toString())).toString())
                                                        jzHomeBillBean.totalExpenditureAmount = BigDecimal(jzHomeBillBean.getTotalExpenditureAmount()).subtract(BigDecimal(bill.getBillAmount())).add(BigDecimal(BigDecimal(tvAmount.text.toString()).toString())).toString()
                                                    }
                                                    // The cached Bill object is changed in place, so the
                                                    // list written back below already carries the new
                                                    // amount, date, name, type and remarks.
                                                    bill.setBillAmount(BigDecimal(tvAmount.text.toString()).toString())
                                                    bill.setBillDate(parent.activity.getBillDate())
                                                    bill.setBillName(parent.activity.getBillName().toString())
                                                    bill.setBillType(parent.activity.getBillType())
                                                    bill.remarks = (parent.activity.findViewById<RemarksEditText>(R.id.et_remarks)).text.toString()
                                                } else {
                                                    // 日期已不在原月份，从原月份中移除该账单
                                                    if (bill.getBillTypeName() == "收入") {
                                                        // In this branch only the old amount leaves the day
                                                        // and month totals. The new amount is not added to
                                                        // any cached total here.
                                                        dailyBillDetailBean.setIncomeAmount(BigDecimal(dailyBillDetailBean.getIncomeAmount()).subtract(BigDecimal(bill.getBillAmount())).toString())
                                                        jzHomeBillBean.totalIncomeAmount = BigDecimal(jzHomeBillBean.getTotalIncomeAmount()).subtract(BigDecimal(bill.getBillAmount())).toString()
                                                    } else {
                                                        dailyBillDetailBean.setExpenditureAmount(BigDecimal(dailyBillDetailBean.getExpenditureAmount()).subtract(BigDecimal(bill.getBillAmount())).toString())
                                                        jzHomeBillBean.totalExpenditureAmount = BigDecimal(jzHomeBillBean.getTotalExpenditureAmount()).subtract(BigDecimal(bill.getBillAmount())).toString()
                                                    }
                                                    // The bill is removed from the list being iterated,
                                                    // and the break at the end of this match leaves that
                                                    // loop before its iterator is used again.
                                                    billBeanList.remove(bill)
                                                    if (billBeanList.size == 0) {
                                                        // The day entry is removed from the list its loop is
                                                        // iterating, so the break under movedOut below must
                                                        // follow immediately.
                                                        dailyBillDetailBeanList.remove(dailyBillDetailBean)
                                                    }
                                                    // movedOut tells the outer loops to stop and tells
                                                    // the code below to look up or create the month for
                                                    // the new date.
                                                    movedOut = true
                                                }
                                                handled = true
                                                break
                                            }
                                        }
                                        // The day loop must stop here because its list may have
                                        // just lost this day entry.
                                        if (movedOut) {
                                            handled = true
                                            break
                                        }
                                    }
                                }
                            }
                        }
                        // Target-month handling mirrors the new-bill path: every entry with the
                        // new key goes to addToHomeBill, or else a new month entry is created.
                        // Only that entry is placed in the list, and the edited bill itself is
                        // not.
                        if (movedOut) {
                            // 确保新日期所在月份存在
                            var targetMonthFound = false
                            var homeBillBeanNew: HomeBillBean? = null
                            for (dailyBill in billInfoList2) {
                                if (dailyBill.getDate() == monthKey) {
                                    targetMonthFound = true
                                    homeBillBeanNew = dailyBill.getJZHomeBillBean()
                                    parent.activity.addToHomeBill(homeBillBeanNew!!)
                                }
                            }

                            if (!targetMonthFound) {
                                // The new month entry is placed by the same isBefore scan as for a
                                // new bill, so both paths keep one ordering of the cached list.
                                val dailyBill2 = DailyBill()
                                dailyBill2.setDate(monthKey)
                                val homeBill = HomeBillBean()
                                parent.activity.addToHomeBill(homeBill)
                                dailyBill2.setJZHomeBillBean(homeBill)
                                if (billInfoList2.size > 0) {
                                    var inserted = false
                                    // As above, break follows the add at once, so the for-each
                                    // never resumes on the changed list.
                                    for ((index, entry) in billInfoList2.withIndex()) {
                                        val key = entry.getDate()
                                        if (parent.activity.isBefore(monthKey, key)) {
                                            inserted = true
                                            billInfoList2.add(index, dailyBill2)
                                            break
                                        }
                                    }
                                    if (!inserted) {
                                        billInfoList2.add(dailyBill2)
                                    }
                                } else {
                                    billInfoList2.add(dailyBill2)
                                }
                            }
                        }
                        // At most one month entry is removed per save: the first whose detail list
                        // is empty. Entries whose detail list is null are skipped. The break is
                        // required because the list is changed during its own for-each.
                        for (dailyBill in billInfoList2) {
                            if (dailyBill.getJZHomeBillBean()!!.getDailyBillDetailList() == null) {
                                continue
                            }
                            if (dailyBill.getJZHomeBillBean()!!.getDailyBillDetailList()!!.size <= 0) {
                                billInfoList2.remove(dailyBill)
                                break
                            }
                        }
                        BillCache.instance().put("billInfoList", billInfoList2)
                        // A fresh Bill is built from the screen for the result, separate from the
                        // cached object edited above, and it carries the same id.
                        val bill = Bill()
                        bill.billAmount = BigDecimal(tvAmount.text.toString())
                        bill.billDate = parent.activity.getBillDate()
                        bill.billName = parent.activity.getBillName()
                        bill.billType = parent.activity.getBillType()
                        bill.remarks = (parent.activity.findViewById<RemarksEditText>(R.id.et_remarks)).text.toString()
                        bill.id = parent.activity.getBillId()

                        showToast("修改成功")
                        parent.activity.intent.putExtra("singleBillBean", bill)
                        // The activity's own intent is reused as the result data, carrying the
                        // bill under "singleBillBean" with result code 100, before the screen
                        // finishes.
                        parent.activity.setResult(100, parent.activity.intent)
                        parent.activity.finish()
                        return
                    }
                }
            }
        }
    }
}
