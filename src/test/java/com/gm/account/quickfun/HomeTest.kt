/*
 * Robolectric tests of the main screen's month bill list, run against the server that ServerRule
 * provides. They cover a logged-in month that comes from the server and pages back one month on
 * load-more, and swipe deletion both on the server and in the local ledger that BillCache holds.
 * They also cover uploading that ledger at login, an expired token, the month picker, the activity
 * results that reload the screen, and the first-run guide overlay. Each test seeds its state
 * before home() builds MainActivity, through rule.bill, ledger() or prefs, because the screen
 * reads that state as it starts. Asynchronous loads are awaited with waitFor on shown text or row
 * counts.
 */
package com.gm.account.quickfun

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.NumberPicker
import app.util.common.BillCache
import com.accounting.model.HomeBillBean
import com.accounting.model.HomeBillBean.DailyBillDetail
import com.accounting.model.HomeBillBean.DailyBillDetail.UserAccountBook
import com.fgujgf.mmmffdd.DailyBill
import com.obrotec.app.ui.user.UserInfoActivity
import com.rentevo.xxssddw.bjjjhjj.LoginActivity
import com.rentevo.xxssddw.guide.GuideOverlayView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.common.PrefsHelper
import com.app.main.MainActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class HomeTest {
    @get:Rule
    val rule = ServerRule()

    /**
     * Both values are formatted as yyyy-MM from the clock when the test instance is made, so a
     * date such as "$month-03" lands in the month the screen opens on. previous steps the calendar
     * back one month and crosses years, so January gives December of the year before.
     */
    private val month = SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().time)
    private val previous = SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().apply { add(Calendar.MONTH, -1) }.time)

    /**
     * firstRun = true stores false under "isFirst", the state in which the guide test finds the
     * overlay. The default stores true. The pref is written before setup() so the activity sees it
     * while it starts.
     */
    private fun home(firstRun: Boolean = false): MainActivity {
        PrefsHelper.putBoolean("isFirst", !firstRun)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Counts adapter items rather than visible children. The list holds one row per day plus one
     * per entry, so two days with three entries give 5.
     */
    private fun Activity.rows() = findViewById<RecyclerView>(R.id.rv_month_bill).adapter!!.itemCount

    @Test
    fun loggedInTheMonthComesFromTheServerAndAPullShowsThePreviousMonth() {
        val user = rule.login()
        // The fifth argument 1 marks the wage as income. tv_expend then sums only the
        // current-month expenses, 30 + 12.5 = 42.5, and the previous month's 80 must not be
        // counted.
        rule.bill(user, "30", "$month-03", "餐饮")
        rule.bill(user, "1000", "$month-05", "工资", 1)
        rule.bill(user, "12.5", "$month-05", "交通")
        rule.bill(user, "80", "$previous-10", "购物")
        val main = home()
        waitFor { main.text(R.id.tv_expend) == "42.5" }
        assertEquals("1000", main.text(R.id.tv_income))
        assertEquals(5, main.rows())

        // Load-more is expected to move the screen to the previous month. tv_month shows only the
        // two-digit month, and the single 80 bill gives 2 rows: one day and one entry.
        main.findViewById<SmartRefreshLayout>(R.id.refresh).autoLoadMore()
        waitFor { main.text(R.id.tv_month) == previous.takeLast(2) && main.text(R.id.tv_expend) == "80" }
        assertEquals(2, main.rows())
    }

    /** The local ledger: one month, with a day of two expenses and a day with an income. */
    private fun ledger() {
        // day % 100 gives 3 or 7, so billDate comes out as "$month-3" or "$month-7", and the
        // replace calls pad the day to "-03" or "-07". Type 1 is named as income and any other
        // type as expense.
        fun entry(id: Long, day: Long, amount: String, name: String, type: Int) = UserAccountBook().apply {
            this.id = id; dailyBillId = day; billAmount = amount; billName = name; billType = type
            billTypeName = if (type == 1) "收入" else "支出"; billDate = "$month-${day % 100}".replace("-3", "-03").replace("-7", "-07")
        }
        // The day's date is taken from its first entry, so at least one entry must be passed.
        fun day(id: Long, income: String, expense: String, vararg entries: UserAccountBook) = DailyBillDetail().apply {
            this.id = id; date = entries[0].billDate; incomeAmount = income; expenditureAmount = expense; userAccountBooks = entries.toMutableList()
        }
        // The totals agree with the entries: 500 income, and 40 + 5 = 45 expense. Day 7 is listed
        // first, so dailyBillDetailList[1] is the day-3 expense day that the delete test checks.
        val bean = HomeBillBean().apply {
            totalIncomeAmount = "500"; totalExpenditureAmount = "45"
            dailyBillDetailList = mutableListOf(day(7, "500", "0", entry(1, 7, "500", "奖金", 1)),
                day(3, "0", "45", entry(2, 3, "40", "餐饮", 2), entry(3, 3, "5", "交通", 2)))
        }
        // The ledger is a one-element list under "billInfoList", dated with the current month.
        // cachedMonth reads the same key back.
        BillCache.put("billInfoList", arrayListOf(DailyBill().apply { date = month; jZHomeBillBean = bean }))
    }

    /**
     * single throws unless exactly one cached DailyBill carries the current month.
     */
    private fun cachedMonth() = BillCache.get<List<DailyBill>>("billInfoList")!!.single { it.date == month }.jzHomeBillBean

    /** Swipes the row left and taps "删除", then confirms. */
    private fun MainActivity.swipeDelete(position: Int) {
        val row = findViewById<RecyclerView>(R.id.rv_month_bill).findViewHolderForAdapterPosition(position)!!.itemView
        // Walks the row's view tree depth first and returns the first TextView whose text is the
        // delete label. The click then goes to that text's parent.
        fun find(v: View): View? = if (v is TextView && v.text == "删除") v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        (find(row)!!.parent as View).performClick()
        // The confirmation dialog must be accepted before anything is removed.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
    }

    @Test
    fun swipeDeleteTakesAnEntryFromTheServerWhenLoggedIn() {
        val user = rule.login()
        rule.bill(user, "30", "$month-03", "餐饮")
        rule.bill(user, "12.5", "$month-03", "交通")
        val main = home()
        // One day with two entries gives 3 rows: the day at position 0 and the two entries at 1
        // and 2.
        waitFor { main.rows() == 3 }
        // The order of two entries on the same day is not fixed by the test, so it reads which
        // name sits at position 1. It then derives the total and the server bill that should
        // remain from that name.
        val row = main.findViewById<RecyclerView>(R.id.rv_month_bill).findViewHolderForAdapterPosition(1)!!.itemView
        val deleted = row.findViewById<TextView>(R.id.tv_bill_name).text.toString()
        main.swipeDelete(1)
        waitFor { main.rows() == 2 }
        // Deleting the 12.5 bill leaves 30. Deleting the 30 bill leaves 12.5.
        assertEquals(if (deleted == "交通") "30" else "12.5", main.text(R.id.tv_expend))
        assertEquals(listOf(if (deleted == "交通") "餐饮" else "交通"), rule.server.bills.map { it.billName })
    }

    @Test
    fun loggedOutTheLedgerShowsAndSwipeDeleteTakesAnEntryThenADay() {
        ledger()
        val main = home()
        waitFor { main.rows() == 5 }
        assertEquals("500", main.text(R.id.tv_income))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_no_login_hint).visibility)

        main.swipeDelete(4)
        waitFor { main.text(R.id.tv_expend) == "40" && main.rows() == 4 }
        assertEquals("40", cachedMonth().dailyBillDetailList[1].expenditureAmount)
        main.swipeDelete(0)
        waitFor { main.text(R.id.tv_income) == "0" && main.rows() == 2 }
        assertEquals(1, cachedMonth().dailyBillDetailList.size)
        assertTrue(rule.server.bills.isEmpty())
    }

    @Test
    fun loggingInUploadsTheLedgerThenShowsTheServerMonth() {
        ledger()
        val main = home()
        waitFor { main.rows() == 5 }
        // The not-logged-in hint starts LoginActivity. The test builds that activity from the
        // intent MainActivity started, then logs in with the SMS code the server recorded.
        main.findViewById<View>(R.id.ll_no_login_hint).performClick()
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText("13900139000")
        login.findViewById<View>(R.id.tv_get_code).performClick()
        waitFor { rule.server.smsCodes["13900139000"] != null }
        login.findViewById<EditText>(R.id.et_code).setText(rule.server.smsCodes["13900139000"])
        login.findViewById<View>(R.id.tv_login).performClick()
        waitFor { ShadowToast.showedToast("本地数据上传成功") && main.text(R.id.tv_expend) == "45" }
        // All three ledger amounts reach the server. They are sorted as strings, which puts "5"
        // between "40" and "500". After the upload the local ledger is emptied and the hint hides.
        assertEquals(listOf("40", "5", "500"), rule.server.bills.map { it.billAmount.toPlainString() }.sorted())
        assertTrue(BillCache.get<List<DailyBill>>("billInfoList")!!.isEmpty())
        assertEquals(View.GONE, main.findViewById<View>(R.id.ll_no_login_hint).visibility)
    }

    @Test
    fun anExpiredLoginReturnsToTheLoggedOutState() {
        // A phone and token are stored with no matching server session. The screen is expected to
        // fall back to logged out, clear the phone pref to "" and toast that the login has
        // expired.
        PrefsHelper.putString("phone", "13800138000")
        PrefsHelper.putString("token", "expired")
        val main = home()
        waitFor { main.text(R.id.tv_name) == "未登录" }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_no_login_hint).visibility)
        assertEquals("", PrefsHelper.getString("phone"))
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theMonthPickerAndTheResultsOfTheEditorAndTheUserPageReload() {
        val user = rule.login()
        rule.bill(user, "80", "$previous-10", "购物")
        val main = home()
        // The only bill is in the previous month, so the current month opens on the no-bill view.
        waitFor { main.findViewById<View>(R.id.ll_month_no_bill).visibility == View.VISIBLE }
        fun pickPrevious() {
            main.findViewById<View>(R.id.ll_month_choose).performClick()
            val picker = ShadowDialog.getLatestDialog()
            picker.findViewById<NumberPicker>(R.id.np_year).value = previous.take(4).toInt()
            picker.findViewById<NumberPicker>(R.id.np_month).value = previous.takeLast(2).toInt()
            picker.findViewById<View>(R.id.tv_picker_submit).performClick()
        }
        // offline, the picked month is refused and the shown one stays
        val shown = main.text(R.id.tv_month)
        // While offline the picked month is refused with a network-failure toast. The same pick
        // succeeds once the network is back and shows the 80 bill.
        main.offline {
            pickPrevious()
            waitFor { ShadowToast.getTextOfLatestToast() == "网络连接失败" }
        }
        assertEquals(shown, main.text(R.id.tv_month))
        pickPrevious()
        waitFor { main.text(R.id.tv_expend) == "80" }

        main.findViewById<View>(R.id.iv_append_bill).performClick()
        val editor = shadowOf(main).nextStartedActivityForResult.intent
        // The bill is added on the server before RESULT_OK is delivered. The reload triggered by
        // the editor's result then shows 80 + 20 = 100.
        rule.bill(user, "20", "$previous-11", "餐饮")
        shadowOf(main).receiveResult(editor, Activity.RESULT_OK, null)
        waitFor { main.text(R.id.tv_expend) == "100" }

        main.findViewById<View>(R.id.ll_info).performClick()
        val info = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(UserInfoActivity::class.java.name, info.component!!.className)
        // Result code 1000 with a "name" extra updates tv_name with no server round trip. The
        // assertion follows without waitFor.
        shadowOf(main).receiveResult(info, 1000, Intent().putExtra("name", "小明"))
        assertEquals("小明", main.text(R.id.tv_name))
    }

    @Test
    fun theFirstRunGuideStepsAndDismissesOnlyOnce() {
        val main = home(firstRun = true)
        val decor = main.window.decorView as ViewGroup
        fun guide() = (0 until decor.childCount).map { decor.getChildAt(it) }.firstOrNull { it is GuideOverlayView } as GuideOverlayView?
        assertEquals(0, guide()!!.step)
        guide()!!.performClick()
        assertEquals(1, guide()!!.step)
        guide()!!.performClick()
        assertNull(guide())
        assertNull((home().window.decorView as ViewGroup).let { d -> (0 until d.childCount).map { d.getChildAt(it) }.firstOrNull { it is GuideOverlayView } })
    }
}
