/*
 * Robolectric tests drive the bill screens (the calculator editor, the detail, keyword search, the
 * year summary, share cards and CSV export) by taps. They then check what the stub server held by
 * the rule stored, or, with no login, the month list kept in BillCache under "billInfoList".
 * Activities are built one by one, so a result one screen returns is handed by hand through the
 * shadow to the screen that asked for it. Edits always go the same way: open the bill's detail,
 * tap its edit button, then open the editor with the intent the detail started.
 */
package com.gm.account.quickfun

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import app.dialog.DatePickerDialog
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.common.BillCache
import com.accounting.model.Bill
import com.accounting.model.HomeBillBean.DailyBillDetail.UserAccountBook
import com.app.ui.listeners.BillDetailActivity
import com.app.ui.listeners.BillEditActivity
import com.app.ui.listeners.YearBillActivity
import com.fgujgf.mmmffdd.DailyBill
import com.obrotec.book.ui.export.BillExportActivity
import com.obrotec.ui.BillListActivity
import com.obrotec.ui.BillShareActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer.StoredBill
import server.StubServer
import java.io.File
import java.math.BigDecimal
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BillsTest {
    /**
     * The rule's server keeps the bills the app sent, and tests read them directly to check what
     * was stored.
     */
    @get:Rule
    val rule = ServerRule()

    /**
     * Sorted as text so storage order doesn't matter, which puts "300" before "9". toPlainString
     * keeps an amount such as 1E+2 as "100".
     */
    private fun amounts(user: StubServer.User) = rule.server.bills.filter { it.userId == user.id }.map { it.billAmount.toPlainString() }.sorted()

    /**
     * setup() takes the activity through create, start, resume and visible, so views and first
     * loads are in place before the test taps.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()) = Robolectric.buildActivity(cls, intent).setup().get()

    /** Taps the child of the [grid] whose text is each of [labels] in turn (calculator keys, categories). */
    private fun Activity.press(grid: Int, vararg labels: String) = labels.forEach { label ->
        val group = findViewById<ViewGroup>(grid)
        (0 until group.childCount).map { group.getChildAt(it) }.first { (it as TextView).text == label }.performClick()
    }

    /**
     * Reads the intent the detail started for a result and removes it from the shadow's queue. It
     * throws if nothing was started, so the edit button must be tapped first.
     */
    private fun editorFor(detail: Activity): Intent = shadowOf(detail).nextStartedActivityForResult.intent

    /**
     * Fills the extras the detail screen reads from a stored bill. billType 1 becomes the income
     * label 收入 and any other value the expense label 支出; the amount goes as plain text.
     */
    private fun detailOf(bill: StoredBill, vararg extras: Pair<String, Any>) = open(BillDetailActivity::class.java,
        Intent().putExtra("billId", bill.id).putExtra("billTypeName", if (bill.billType == 1) "收入" else "支出")
            .putExtra("billName", bill.billName).putExtra("billAmount", bill.billAmount.toPlainString())
            .putExtra("billDate", bill.billDate).putExtra("remarks", bill.remarks).apply {
                // Long values keep their type so the screen can read them with getLongExtra;
                // everything else is sent as its string.
                extras.forEach { (k, v) -> if (v is Long) putExtra(k, v) else putExtra(k, v.toString()) }
            })

    /** A bill of the local ledger, in the shape detailOf takes. */
    private fun UserAccountBook.local() = StoredBill(id, 0, BigDecimal(billAmount), billDate, billName, billType, remarks)

    /**
     * Confirms in the most recent dialog, which is the one the screen's delete button just opened.
     */
    private fun confirmDelete() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()

    /** Picks year-month-day in the date dialog that the [row] opens. */
    private fun Activity.pick(row: Int, year: Int, month: Int, day: Int) {
        tap(row)
        val dialog = ShadowDialog.getLatestDialog()
        // DatePicker months start at 0, so March is passed as 2. Waiting until the dialog's own
        // date reads, say, 2024-03-01 makes the commit take the new date.
        dialog.findViewById<DatePicker>(R.id.dp_date).updateDate(year, month - 1, day)
        waitFor { (dialog as DatePickerDialog).date == "%d-%02d-%02d".format(year, month, day) }
        dialog.findViewById<View>(R.id.tv_commit).performClick()

    }

    private fun RecyclerView.tapRow(position: Int) {

        // Without a measure and layout pass the list has no view holders. The 5000-pixel height
        // lays out enough rows that findViewHolderForAdapterPosition finds the one asked for.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 5000)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun addsTwoBillsOnTheServerAndTheEditedAmountShowsOnTheDetail() {
        val user = rule.login()
        val add = open(BillEditActivity::class.java)
        // Keys 1, 2, +, 3 leave an open sum, so the finish key reads "=". The first tap works it
        // out to 15 and relabels the key 完成; the second tap saves.
        add.press(R.id.gl_keyboard, "1", "2", "+", "3")
        assertEquals("=", add.text(R.id.tv_finish))
        add.tap(R.id.tv_finish)
        assertEquals("15" to "完成", add.text(R.id.tv_amount) to add.text(R.id.tv_finish))
        add.press(R.id.gl_category, "交通")
        add.tap(R.id.tv_finish)
        waitFor { add.isFinishing }
        val income = open(BillEditActivity::class.java)
        // Switching to income without picking a category saves the bill under 工资, as the server
        // check shows.
        income.tap(R.id.tv_income)
        income.press(R.id.gl_keyboard, "3", "0", "0")
        income.tap(R.id.tv_finish)
        waitFor { income.isFinishing }
        // Server bills keep the order they were added in.
        assertEquals(listOf("15" to "交通", "300" to "工资"), rule.server.bills.map { it.billAmount.toPlainString() to it.billName })

        val detail = detailOf(rule.server.bills.first { it.billName == "交通" })
        detail.tap(R.id.tv_editor)
        val edit = editorFor(detail)
        // The test expects the detail to open the editor with isAppend set to 2.
        assertEquals(2, edit.getIntExtra("isAppend", 0))
        val editor = open(BillEditActivity::class.java, edit)
        // 删除 removes the last digit: 15 becomes 1, then 8 makes 18.
        editor.press(R.id.gl_keyboard, "删除", "8")
        editor.tap(R.id.tv_finish)
        waitFor { editor.isFinishing }
        // Result code 100 carries the edited bill back. Robolectric delivers nothing between these
        // separately built activities, so the next line hands it to the detail.
        assertEquals(100, shadowOf(editor).resultCode)
        shadowOf(detail).receiveResult(edit, 100, shadowOf(editor).resultIntent)
        assertEquals("18", detail.text(R.id.tv_amount))
        assertEquals(listOf("18", "300"), amounts(user))
    }

    @Test
    fun loggedOutTheEditorAndTheDetailWorkOnTheLocalLedger() {
        // With no login each save goes into the cached month list. The single() calls below expect
        // both bills in one month and one day.
        open(BillEditActivity::class.java).apply { press(R.id.gl_keyboard, "2", "0"); press(R.id.gl_category, "餐饮"); tap(R.id.tv_finish) }
        open(BillEditActivity::class.java).apply { tap(R.id.tv_income); press(R.id.gl_keyboard, "5", "0"); tap(R.id.tv_finish) }
        // Reread on each call, so it sees the cache after every later change.
        fun month() = BillCache.get<List<DailyBill>>("billInfoList")!!.single().jzHomeBillBean
        val day = month().dailyBillDetailList.single()
        // The day lists the newer bill first, so the income comes before the meal.
        val (salary, dinner) = day.userAccountBooks
        assertEquals(listOf("20", "50"), listOf(month().totalExpenditureAmount, month().totalIncomeAmount))

        // take(7) cuts a date such as 2024-03-05 to its month, 2024-03.
        val keys = arrayOf("dailyBillId" to day.id, "chooseMonth" to day.date.take(7))
        val detail = detailOf(dinner.local(), *keys)
        detail.tap(R.id.tv_editor)
        val editor = open(BillEditActivity::class.java, editorFor(detail))
        // "+ 5" extends the loaded 20. The first finish tap works out 25 and the second saves it.
        editor.press(R.id.gl_keyboard, "+", "5")
        editor.tap(R.id.tv_finish)
        editor.tap(R.id.tv_finish)
        assertEquals(100, shadowOf(editor).resultCode)
        // Without a login the edited bill comes back whole as a serialized Bill under
        // singleBillBean.
        assertEquals("25", (shadowOf(editor).resultIntent.getSerializableExtra("singleBillBean") as Bill).billAmount.toPlainString())
        assertEquals("25", month().totalExpenditureAmount)

        val salaryDetail = detailOf(salary.local(), *keys)

        // Deleting the income drops the income total to 0, keeps the 25 expense, and leaves only
        // the meal in the day.
        salaryDetail.tap(R.id.tv_delete)
        confirmDelete()
        assertTrue(salaryDetail.isFinishing)
        assertEquals(listOf("0", "25"), listOf(month().totalIncomeAmount, month().totalExpenditureAmount))
        assertEquals(listOf(dinner.id), month().dailyBillDetailList.single().userAccountBooks.map { it.id })

        // moved to another month, the bill leaves this one and stands in that one
        val moved = detailOf(StoredBill(dinner.id, 0, BigDecimal("25"), dinner.billDate, dinner.billName, dinner.billType, ""), *keys)
        moved.tap(R.id.tv_editor)
        val mover = open(BillEditActivity::class.java, editorFor(moved))
        mover.pick(R.id.tv_date, 2024, 1, 15)
        mover.tap(R.id.tv_finish)
        // With the old month left empty, the cache holds just the January one.
        assertEquals("2024-01", BillCache.get<List<DailyBill>>("billInfoList")!!.single().date)
        assertEquals("25", month().totalExpenditureAmount)
        assertEquals(listOf(dinner.id), month().dailyBillDetailList.single().userAccountBooks.map { it.id })
    }

    @Test
    fun detailOpensTheShareCardAndDeletesOnTheServer() {
        val user = rule.login()
        val lunch = rule.bill(user, "12.5", "2024-03-05", "餐饮", remarks = "午饭")
        rule.bill(user, "300", "2024-03-06", "工资", 1)
        val detail = detailOf(lunch)
        assertEquals(listOf("支出", "餐饮", "12.5", "午饭"), listOf(R.id.tv_type_name, R.id.tv_bill_name, R.id.tv_amount, R.id.tv_remarks).map { detail.text(it) })
        detail.tap(R.id.iv_share)
        val share = shadowOf(detail).nextStartedActivity
        // share 1 selects the single-bill card; the month card uses 2.
        assertEquals(BillShareActivity::class.java.name to 1, share.component!!.className to share.getIntExtra("share", 0))
        // a request that fails keeps the detail open with its message
        val host = System.getProperty("hostUrl.1")
        System.setProperty("hostUrl.1", "http://127.0.0.1:1/")
        detail.tap(R.id.tv_delete)
        confirmDelete()
        waitFor { ShadowToast.getTextOfLatestToast().orEmpty().contains("ConnectException") }
        assertTrue(!detail.isFinishing)
        // Restores the saved host so the second delete reaches the stub server.
        System.setProperty("hostUrl.1", host)
        detail.tap(R.id.tv_delete)
        confirmDelete()
        waitFor { detail.isFinishing }
        // 删除成功 is the success toast, and only the income bill remains on the server.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("300"), amounts(user))
    }

    @Test
    fun searchGroupsMatchesByDayPagesWithLoadMoreAndOpensTheDetail() {
        val user = rule.login()
        // Days come from i % 4 + 1, so i = 1 gives the 2nd and i = 4 the 1st. The 17 coffee bills
        // split 4, 5, 4, 4 over days 1 to 4, and the subway bill shares no keyword with them.
        for (i in 1..17) rule.bill(user, "$i", "2024-03-%02d".format(i % 4 + 1), "餐饮", remarks = "咖啡")
        rule.bill(user, "9", "2024-03-09", "交通", remarks = "地铁")
        val search = open(BillListActivity::class.java)
        val rows = search.findViewById<RecyclerView>(R.id.xrv_bill_data)
        search.findViewById<TextView>(R.id.et_search).text = "咖啡"
        // The first page holds 15 bills yet already spans all four days, headed newest first. Only
        // header rows carry billData.
        waitFor { search.billList.count { !it.isHeader } == 15 }
        assertEquals(listOf("2024-03-04", "2024-03-03", "2024-03-02", "2024-03-01"), search.billList.mapNotNull { it.billData?.date })
        // offline, a load-more stops and keeps its page; back online it loads page 2
        val refresh = search.findViewById<SmartRefreshLayout>(R.id.refresh)
        // the refresh layout's pull and its end are animations: let them run
        val animate = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) }
        // autoLoadMore returns true when it starts a load. Running the animation lets the failed
        // load settle before going back online.
        search.offline { assertTrue(refresh.autoLoadMore()); animate() }
        assertTrue(refresh.autoLoadMore())
        animate()
        // Page 2 adds the last 2 bills, so 15 + 2 = 17.
        waitFor { search.billList.count { !it.isHeader } == 17 }

        // Adapter positions run one ahead of billList indices, as the id check below shows:
        // tapping here opens billList's first bill.
        rows.tapRow(search.billList.indexOfFirst { !it.isHeader } + 1)
        val opened = shadowOf(search).nextStartedActivityForResult.intent
        assertEquals(BillDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(search.billList.first { !it.isHeader }.userAccountBook!!.id, opened.getLongExtra("billId", 0))

        // a keyword typed while the last one is loading replaces it, with no message
        val toasts = ShadowToast.shownToastCount()
        search.findViewById<TextView>(R.id.et_search).text = "咖"
        // Idling lets the 咖 search start before it is replaced.
        shadowOf(Looper.getMainLooper()).idle()
        search.findViewById<TextView>(R.id.et_search).text = "地铁"
        // One header plus the single subway bill.
        waitFor { search.billList.size == 2 }
        assertEquals("9", search.billList[1].userAccountBook!!.billAmount)
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    @Test
    fun yearBillShowsTotalsPicksAnotherYearAndSharesAMonth() {
        val user = rule.login()
        rule.bill(user, "12.5", "2024-03-05", "餐饮")
        rule.bill(user, "100", "2024-03-20", "工资", 1)
        rule.bill(user, "30", "2024-05-01", "交通")
        rule.bill(user, "8", "2023-12-01", "理财", 1)
        // The year comes from chooseMonth 2024-03. Three seeded bills fall in 2024 and one in
        // 2023.
        val year = open(YearBillActivity::class.java, Intent().putExtra("chooseMonth", "2024-03"))
        waitFor { year.text(R.id.tv_year_income) == "100" }
        // Expense 12.5 + 30 = 42.5 and balance 100 − 42.5 = 57.5 are each shown split into an
        // integer part with its point and the decimals.
        assertEquals(listOf("42.", "5", "57.", "5"), listOf(R.id.tv_year_expend, R.id.tv_year_expend_dot, R.id.tv_year_balance, R.id.tv_year_balance_dot).map { year.text(it) })
        // Only months with bills are listed, newest first.
        assertEquals(listOf("5月", "3月"), year.yearBillList.map { it.month })

        // Position 1 is March here. The month card gets March's balance, 100 − 12.5 = 87.5.
        year.findViewById<RecyclerView>(R.id.rv_year_bill).tapRow(1)
        val share = shadowOf(year).nextStartedActivity
        assertEquals(listOf("2", "2024年3月", "87.5", "0"), listOf(share.getIntExtra("share", 0).toString(),
            share.getStringExtra("time"), share.getStringExtra("balance"), share.getStringExtra("agoBalance")))

        year.tap(R.id.tv_choose_year)
        val picker = ShadowDialog.getLatestDialog()
        // Choosing 2023 reloads the year. Its only bill is the income of 8, so the decimal field
        // stays empty.
        picker.findViewById<NumberPicker>(R.id.np_year).value = 2023
        picker.findViewById<View>(R.id.tv_picker_submit).performClick()
        waitFor { year.text(R.id.tv_year_income) == "8" }
        assertEquals(listOf("2023", "", "12月"), listOf(year.text(R.id.tv_choose_year), year.text(R.id.tv_year_income_dot), year.yearBillList.single().month))
    }

    /**
     * NATIVE graphics mode really draws, so the saved cards decode as images.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shareCardsOfBothTypesAreSavedAsPng() {
        // share 1 is the single-bill card and share 2 the month card, each given the extras it
        // draws.
        val bill = open(BillShareActivity::class.java, Intent().putExtra("share", 1).putExtra("billDate", "2024-03-05")
            .putExtra("billName", "餐饮").putExtra("billTypeName", "支出").putExtra("billAmount", "12.5"))
        bill.tap(R.id.ll_save)
        val month = open(BillShareActivity::class.java, Intent().putExtra("share", 2).putExtra("incomeAmount", "100")
            .putExtra("expenditureAmount", "12.5").putExtra("balance", "87.5").putExtra("agoBalance", "8").putExtra("time", "2024年3月"))
        // A 2 ms pause separates the two saves, and the test then expects two separate files.
        Thread.sleep(2)
        month.tap(R.id.ll_save)
        waitFor { ShadowToast.getTextOfLatestToast() == "保存成功" }

        // Both cards land in 简单记账 under the app's pictures folder, the folder StorageUtils picks
        // when shared storage is mounted.
        val pictures = File(bill.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "简单记账").listFiles()!!.filter { it.name.endsWith(".png") }
        assertEquals(2, pictures.size)
        pictures.forEach { assertTrue(BitmapFactory.decodeFile(it.path).width > 0) }
    }

    @Test
    fun exportWritesTheTwoBillsOfThePeriodToCsv() {
        val user = rule.login()
        // The remark holds a comma and quotes to exercise CSV quoting; the April bill falls
        // outside the period.
        rule.bill(user, "12.5", "2024-03-01", "餐饮", remarks = "午饭, \"外卖\"")
        rule.bill(user, "300", "2024-03-10", "工资", 1)
        rule.bill(user, "9", "2024-04-02", "交通")
        val export = open(BillExportActivity::class.java)
        export.pick(R.id.cl_start, 2024, 3, 1)
        export.pick(R.id.cl_end, 2024, 3, 31)
        // confirming a date unchanged keeps the one the dialog showed
        export.tap(R.id.cl_start)
        tapDialog(R.id.tv_commit)
        assertEquals("2024-03-01", export.text(R.id.tv_start_time))
        export.tap(R.id.btn_confirm)
        // The file name carries both dates of the period.
        val csv = File(export.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "快趣记账/快趣记账账单2024-03-01 至 2024-03-31.csv")
        // Four lines: the header, two bills, and the empty text after the final line break.
        waitFor { ShadowToast.showedToast("导出成功：" + csv.absolutePath) && csv.readText().lines().size == 4 }
        // Quotes inside a field are doubled and the field wrapped in quotes. Amounts carry a sign
        // and two decimals, so 12.5 becomes -12.50. The header and an empty remark both end in a
        // trailing comma.
        assertEquals(listOf("日期,收支类型,类别,金额,备注,", "2024-03-01,支出,餐饮,-12.50,\"午饭, \"\"外卖\"\"\"", "2024-03-10,收入,工资,+300.00,", ""), csv.readText().lines())
    }

    @Test
    fun aZeroAmountOrAnEndBeforeTheStartShowsItsMessage() {
        val editor = open(BillEditActivity::class.java)
        // Finishing with nothing typed is refused before anything is saved, so no cache entry
        // appears.
        editor.tap(R.id.tv_finish)
        waitFor { ShadowToast.getTextOfLatestToast() == "输入金额必须大于0~" }
        assertTrue(!editor.isFinishing && BillCache.get<Any>("billInfoList") == null)

        val export = open(BillExportActivity::class.java)
        // An end of March 1 before a start of March 31 is refused at confirm time with its own
        // message.
        export.pick(R.id.cl_start, 2024, 3, 31)
        export.pick(R.id.cl_end, 2024, 3, 1)
        export.tap(R.id.btn_confirm)
        waitFor { ShadowToast.getTextOfLatestToast() == "结束时间必须大于等于开始时间" }
    }
}
