/*
 * The form keeps its state in three fields (type, name and date) and in the text of tv_amount,
 * which holds either a plain amount or a pending sum such as "12+3". onInitState seeds those
 * fields from today's date or from the intent extras, and initData then wires the type tabs, the
 * date dialog, the calculator keys and the finish key. The getters, computeResult, addToHomeBill,
 * insertBill and updateBill are public because the finish key's listener is handed this activity.
 * save runs the chosen API call on the main dispatcher and, from the reply code, closes the
 * editor, logs out or shows a toast.
 */
package com.app.ui.listeners

import android.os.Bundle
import android.widget.TextView
import app.accountbook.api.AccountBookApi
import app.accountbook.api.AccountBookClient
import app.dialog.DatePickerDialog
import app.theme.isLoginRequired
import app.theme.logout
import app.theme.showToast
import com.accounting.model.Bill
import com.accounting.model.HomeBillBean
import com.accounting.model.HomeBillBean.DailyBillDetail
import com.accounting.model.HomeBillBean.DailyBillDetail.UserAccountBook
import com.app.ui.base.BaseActivity
import com.gm.account.quickfun.R
import com.network.response.BaseResponse
import common.util.core.StatusBarTheme
import kotlinx.android.synthetic.main.activity_bill_edit.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The bill editor (the home screen opens it for result 100; the detail opens it
 * with isAppend = 2 and the bill's fields). The amount comes from the calculator keys, then the
 * type (expense or income), the category, the date and the remarks; the finish key saves through
 * SaveBillAction: on the server when logged in, in the local ledger otherwise.
 */
class BillEditActivity : BaseActivity() {
    /** The owner of the finish key's click; SaveBillAction works on its activity. */
    interface ClickListener {
        val activity: BillEditActivity
    }

    /**
     * Starts as 2 (expense); in edit mode onInitState overrides it from the billTypeName extra.
     */
    private var type = 2
    /**
     * The chosen category; showType replaces it with the first category of the current type
     * whenever it is not in that type's list, so an empty name becomes the first entry.
     */
    private var name = ""
    /**
     * The bill's day as "yyyy-MM-dd": today in add mode, the billDate extra in edit mode, and
     * afterwards whatever the date dialog confirms.
     */
    private var date = ""

    override fun getLayoutId() = R.layout.activity_bill_edit

    override fun onInitState(savedInstanceState: Bundle?) {
        StatusBarTheme.setStatusBarPadding(this, rl_title)
        if (getMode() == 1) {
            date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        } else {
            // Any billTypeName other than "收入", including a missing extra, opens the bill as type
            // 2.
            type = if (intent.getStringExtra("billTypeName") == "收入") 1 else 2
            name = intent.getStringExtra("billName").orEmpty()
            date = intent.getStringExtra("billDate").orEmpty()
            tv_amount.text = intent.getStringExtra("billAmount")
            et_remarks.setText(intent.getStringExtra("remarks"))
        }
        tv_date.text = date
        // Runs after name is set, so an edited bill keeps its category when the category belongs
        // to its type; in both modes this call also builds the category grid.
        showType(type)
    }

    override fun initData() {
        iv_back.setOnClickListener { finish() }
        tv_expend.setOnClickListener { showType(2) }
        tv_income.setOnClickListener { showType(1) }
        tv_date.setOnClickListener {
            val dialog = DatePickerDialog(this, date)
            dialog.setListener(object : DatePickerDialog.Listener {
                override fun onConfirm(date: String) {
                    // The field must be qualified here because the parameter named date shadows it
                    // inside the listener.
                    this@BillEditActivity.date = date
                    tv_date.text = date
                    dialog.dismiss()
                }

                override fun onCancel() = dialog.dismiss()
            })
            dialog.show()
        }
        // Every child of gl_keyboard is treated as a TextView key, and its label is what press
        // receives; the finish key is skipped because it gets its own listener below.
        for (i in 0 until gl_keyboard.childCount) {
            val key = gl_keyboard.getChildAt(i) as TextView
            if (key != tv_finish) key.setOnClickListener { press(key.text.toString()) }
        }
        tv_finish.setOnClickListener(FullScreenAdClickListener(this))
    }

    /** Shows the categories of [billType] (1 income, 2 expense) and keeps the chosen one if it is one of them. */
    private fun showType(billType: Int) {
        type = billType
        tv_expend.isSelected = billType == 2
        tv_income.isSelected = billType == 1
        val names = resources.getStringArray(if (billType == 1) R.array.income_categories else R.array.expend_categories)
        // Switching tabs drops a category of the other type: a name taken from the expense list is
        // replaced by the first income category when tab 1 is chosen, unless both lists contain
        // it.
        if (name !in names) name = names[0]
        // The grid is rebuilt on every call, so repeated taps on a tab do not duplicate its items.
        gl_category.removeAllViews()
        for (category in names) {
            val item = layoutInflater.inflate(R.layout.item_bill_category, gl_category, false) as TextView
            item.text = category
            item.isSelected = category == name
            item.setOnClickListener {
                name = category
                // Selection is single: the tapped view becomes selected and every other child of
                // the grid is cleared.
                for (j in 0 until gl_category.childCount) gl_category.getChildAt(j).isSelected = gl_category.getChildAt(j) == it
            }
            gl_category.addView(item)
        }
    }

    /** A calculator key: a digit or ".", "+" or "-", or "删除". The finish key reads "=" while a sum is pending. */
    private fun press(key: String) {
        var text = tv_amount.text.toString()
        // The last operand, meaning the text after the last '+' or '-': for "12.5+3" it is "3",
        // and for "12.5+" it is empty.
        val number = text.substringAfterLast('+').substringAfterLast('-')
        when {
            // Erasing the last character falls back to "0", so the display never becomes empty.
            key == "删除" -> text = text.dropLast(1).ifEmpty { "0" }
            // A second operator in a row replaces the first: "12+" followed by "-" gives "12-".
            key == "+" || key == "-" -> text = (if (text.last() == '+' || text.last() == '-') text.dropLast(1) else text) + key
            // Each operand takes one point at most, and a point right after an operator becomes
            // "0.", so "12+" followed by "." gives "12+0.".
            key == "." -> if (!number.contains(".")) text += if (number.isEmpty()) "0." else "."
            // Only digits reach this branch, because erase, the operators and the point are
            // handled above. Once the current operand has two decimals, further digits are
            // ignored: "3.25" stays as it is when 7 is pressed.
            number.substringAfter('.', "").length >= 2 -> return
            // A lone "0" is replaced rather than extended, so pressing 5 gives "5", not "05".
            text == "0" -> text = key
            else -> text += key
        }
        tv_amount.text = text
        // The first character is skipped, so the leading minus of a negative result such as "-2"
        // does not count as a pending operator; any other '+' or '-' switches the finish key to
        // "=".
        tv_finish.text = if (text.drop(1).any { it == '+' || it == '-' }) "=" else "完成"
    }

    /** Works out the sum on the amount display, e.g. "12.5+3-1" gives "14.5". */
    fun computeResult() {
        // Each match is an optional sign followed by a run of digits and points, and an unsigned
        // term is added. "-2+3" gives 1, and "12+" gives 12 because the trailing operator matches
        // nothing.
        val sum = Regex("([+-]?)([0-9.]+)").findAll(tv_amount.text).fold(BigDecimal.ZERO) { total, term ->
            val value = BigDecimal(term.groupValues[2])
            if (term.groupValues[1] == "-") total.subtract(value) else total.add(value)
        }
        // Zero is written as plain "0". Other sums lose their trailing zeros, and toPlainString
        // keeps them out of exponent form: 20.0 becomes "20" rather than "2E+1".
        tv_amount.text = if (sum.signum() == 0) "0" else sum.stripTrailingZeros().toPlainString()
    }

    /** 1 adds a bill, 2 edits the one in the extras. */
    fun getMode(): Int = intent.getIntExtra("isAppend", 1)

    fun getBillDate(): String = date

    fun getBillName(): String? = name

    /** 1 income, 2 expense. */
    fun getBillType(): Int = type

    /**
     * 0 when the intent carries no billId, as in add mode.
     */
    fun getBillId(): Long = intent.getLongExtra("billId", 0)

    /** The id of the day the edited bill belongs to in the local ledger. */
    fun getDailyBillId(): Long = intent.getLongExtra("dailyBillId", 0)

    /** The ledger month ("yyyy-MM") the edited bill was opened from. */
    fun getSelectedMonth(): String = intent.getStringExtra("chooseMonth").orEmpty()

    /** The day ("yyyy-MM-dd") the edited bill stood on when the editor opened. */
    fun getOriginalBillDate(): String = intent.getStringExtra("billDate").orEmpty()

    /** Whether the ledger month [monthKey] goes before the cached month [key]: the ledger keeps its months in ascending order. */
    fun isBefore(monthKey: String, key: String): Boolean = monthKey < key

    /**
     * Puts the bill of the form into the local ledger's month [homeBill]: into its day (created,
     * newest day first, when missing), raising the day's and the month's totals.
     */
    fun addToHomeBill(homeBill: HomeBillBean) {
        // The display must hold a plain number at this point; a pending sum such as "12+3" is not
        // valid BigDecimal input and throws NumberFormatException.
        val amount = BigDecimal(tv_amount.text.toString())
        // A month without a day list gets an empty list attached, so the new day is stored in the
        // month itself.
        val days = homeBill.dailyBillDetailList ?: ArrayList<DailyBillDetail>().also { homeBill.dailyBillDetailList = it }
        val day = days.firstOrNull { it.date == date } ?: DailyBillDetail().also { newDay ->
            newDay.id = date.replace("-", "").toLong()
            newDay.date = date
            newDay.userAccountBooks = ArrayList()
            // The new day goes before the first older day, or at the end when no day is older.
            // With days 20, 12 and 5 of the month, day 15 is inserted at index 1.
            val later = days.indexOfFirst { it.date < date }
            days.add(if (later < 0) days.size else later, newDay)
        }
        val entry = UserAccountBook()
        // In add mode the id is the current time in milliseconds; in edit mode the entry keeps the
        // bill's id from the extras.
        entry.id = if (getMode() == 1) System.currentTimeMillis() else getBillId()
        entry.dailyBillId = day.id
        entry.billAmount = amount.toPlainString()
        entry.billType = type
        entry.billTypeName = if (type == 1) "收入" else "支出"
        entry.billName = name
        entry.billDate = date
        entry.remarks = et_remarks.text.toString()
        day.userAccountBooks.add(0, entry)
        if (type == 1) {
            // The day's and the month's totals must already hold numeric strings, since each one
            // is parsed, raised and written back as text.
            day.incomeAmount = BigDecimal(day.incomeAmount).add(amount).toPlainString()
            homeBill.totalIncomeAmount = BigDecimal(homeBill.totalIncomeAmount).add(amount).toPlainString()
        } else {
            day.expenditureAmount = BigDecimal(day.expenditureAmount).add(amount).toPlainString()
            homeBill.totalExpenditureAmount = BigDecimal(homeBill.totalExpenditureAmount).add(amount).toPlainString()
        }
    }

    /** Adds [bill] on the server, then closes. */
    fun insertBill(bill: Bill) = save(bill) { createAccountBook(bill) }

    /** Saves the edited [bill] on the server, then returns it under "singleBillBean" with result 100. */
    fun updateBill(bill: Bill) = save(bill) { updateAccountBook(bill) }

    private fun save(bill: Bill, request: suspend AccountBookApi.() -> BaseResponse<*>) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = AccountBookClient(1).accountBookApi.request()
                // The progress dialog is dismissed on every path, before the reply code is
                // examined.
                dismissProgress()
                if (response.code == 200) {
                    if (getMode() != 1) {
                        showToast("修改成功")
                        // putExtra returns the same intent, so the result carries all the incoming
                        // extras plus the saved bill.
                        setResult(100, intent.putExtra("singleBillBean", bill))
                    }
                    finish()
                } else if (isLoginRequired(response.code, response.message)) {
                    logout(this@BillEditActivity)
                } else {
                    showToast(response.message)
                }
            } catch (e: Exception) {
                dismissProgress()
                // Network and parsing failures show the exception's text and leave the form open.
                showToast(e.toString())
            }
        }
    }
}
