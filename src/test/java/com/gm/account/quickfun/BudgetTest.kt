/*
 * Robolectric tests of the monthly budget screen against the stub server's budget routes. They
 * cover a total budget of type 1 and category budgets of type 2, entered through popups, with
 * spent and left worked out from that month's expense bills. Helpers find the latest popup window
 * through the application shadow, type an amount and confirm, and read category rows from the
 * list's laid-out children. Budgets can also be seeded straight into the server store and checked
 * there through stored(). A last test covers the statistics screen's per-name totals for this
 * month and the last.
 */
package com.gm.account.quickfun

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.listeners.StatisticsActivity
import com.obrotec.app.bill.BillCategoryActivity
import com.obrotec.ui.BudgetActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.BudgetRoutes
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** A tall screen, so that the header and all the type rows are laid out. */
@Config(qualifiers = "h1000dp")
@RunWith(RobolectricTestRunner::class)
class BudgetTest {
    @get:Rule
    val rule = ServerRule()

    /**
     * A fixed month, so seeded bills default to its 5th and the screen opens on it.
     */
    private val month = "2026-03"

    private fun login() = rule.login().id

    /**
     * Type 2 is an expense and 1 an income, as the tests use them.
     */
    private fun bill(userId: Long, amount: String, name: String, date: String = "$month-05", type: Int = 2) =
        rule.bill(rule.server.users.getValue(userId), amount, date, name, type)

    /**
     * Seeds the server directly: type 1 with a null name is the total, and type 2 with a category
     * name is a category budget.
     */
    private fun budget(userId: Long, type: Int, name: String?, amount: String) =
        rule.server.budget.budgets.add(BudgetRoutes.Budget(rule.server.nextId(), userId, type, name, BigDecimal(amount), month))

    /**
     * Keyed by name, with the nameless total as "total", so the comparison ignores storage order.
     */
    private fun stored() = rule.server.budget.budgets.associate { (it.budgetName ?: "total") to it.budgetAmount.toPlainString() }

    private fun open() = Robolectric.buildActivity(BudgetActivity::class.java, Intent().putExtra("month", month)).setup().get()

    /**
     * Popups are tracked for the whole application, so this is whichever one showed last.
     */
    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    private fun popupText(id: Int) = popup().contentView.findViewById<TextView>(id).text.toString()

    private fun tapInPopup(id: Int) = popup().contentView.findViewById<View>(id).performClick()

    /**
     * Types into the amount field, then confirms. With an empty or zero amount the popup stays
     * open.
     */
    private fun enter(amount: String) {
        popup().contentView.findViewById<EditText>(R.id.t9_budget).setText(amount)
        tapInPopup(R.id.tv_confirm)
    }

    /** The type rows as "name amount spent left". */
    private fun BudgetActivity.rows(): List<String> {
        // Only attached children are read, which is why the class asks for a tall screen. Children
        // without tv_budget_name, such as the header, are dropped.
        val list = findViewById<RecyclerView>(R.id.rv_budget)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_budget_name) != null }
            .map { row -> listOf(R.id.tv_budget_name, R.id.tv_budget_amount, R.id.tv_budget_expend, R.id.tv_budget_residue)
                .joinToString(" ") { row.findViewById<TextView>(it).text } }
    }

    private fun BudgetActivity.tapRowEdit(name: String) {
        // first() throws if no laid-out row has that name.
        val list = findViewById<RecyclerView>(R.id.rv_budget)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_budget_name)?.text == name }.findViewById<View>(R.id.tv_edit).performClick()
    }

    /** Adds a type budget the way the user does: the picker, a type, the amount. */
    private fun BudgetActivity.addType(radioId: Int, amount: String) {
        findViewById<View>(R.id.rl_append_budget).performClick()
        // The add button starts the category picker for a result.
        val started = shadowOf(this).nextStartedActivityForResult
        assertEquals(BillCategoryActivity::class.java.name, started.intent.component!!.className)
        val picker = Robolectric.buildActivity(BillCategoryActivity::class.java, started.intent).setup().get()
        picker.findViewById<RadioButton>(radioId).performClick()
        // A radio tap both picks and closes the picker. Its result is handed back by hand because
        // Robolectric doesn't link the two activities.
        assertTrue(picker.isFinishing)
        shadowOf(this).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        enter(amount)
    }

    @Test
    fun setsTheTotalAndTypesFromThePickerAndShowsSpentAndLeft() {
        val userId = login()
        bill(userId, "120", "餐饮")
        bill(userId, "30", "交通")
        bill(userId, "5000", "工资", type = 1)
        // The April bill is outside the month and the income is not an expense, so spent is 120 +
        // 30 = 150.
        bill(userId, "99", "餐饮", date = "2026-04-01")
        val screen = open()
        // With no total yet, the screen opens the total prompt by itself.
        waitFor { popup()?.isShowing == true }
        assertEquals("3月总预算", screen.text(R.id.tv_month_budget))
        assertEquals("每月总预算", popupText(R.id.tv_title))
        enter("1000")
        waitFor { screen.text(R.id.tv_budget) == "1000" }
        assertEquals("150.00", screen.text(R.id.tv_expend))
        assertEquals("850.00", screen.text(R.id.tv_residue))
        // The percent is what is left: 850 / 1000 = 85%.
        assertEquals("85%", screen.text(R.id.tv_percent))

        screen.addType(R.id.rb_food, "200")
        // A food budget of 200 less the 120 spent leaves 80.00.
        waitFor { screen.rows() == listOf("餐饮 200 120.00 80.00") }
        // 200 + 900 passes the total of 1000: the screen warns that the total follows
        screen.addType(R.id.rb_traffic, "900")
        waitFor { screen.rows().size == 2 }
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.contains("将自动更新总预算"))
    }

    @Test
    fun editsAndClearsATypeAndClearsTheTotalWithItsTypes() {
        val userId = login()
        bill(userId, "350", "餐饮")
        budget(userId, 1, null, "1000")
        budget(userId, 2, "餐饮", "300")
        budget(userId, 2, "交通", "200")
        val screen = open()
        waitFor { screen.rows().size == 2 }
        // Spending beyond the budget shows a negative remainder: 300 − 350 = -50.00.
        assertTrue(screen.rows().contains("餐饮 300 350.00 -50.00"))

        screen.tapRowEdit("餐饮")
        assertEquals("编辑餐饮预算", popupText(R.id.tv_edit_popup))
        // The row's popup offers edit and clear; edit opens the amount prompt.
        tapInPopup(R.id.tv_edit_popup)
        enter("400")
        waitFor { screen.rows().contains("餐饮 400 350.00 50.00") }

        screen.tapRowEdit("交通")
        tapInPopup(R.id.tv_clear_popup)
        waitFor { screen.rows().size == 1 }
        // Clearing a category removes only that budget on the server.
        assertEquals(mapOf("total" to "1000", "餐饮" to "400"), stored())

        // a total below the types' sum is refused on the screen
        screen.findViewById<View>(R.id.tv_edit).performClick()
        tapInPopup(R.id.tv_edit_popup)
        // 300 is below the 400 of the remaining category, so a dialog refuses it and the server
        // keeps 1000.
        enter("300")
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.contains("低于分类总预算"))
        assertEquals("1000", stored()["total"])

        screen.findViewById<View>(R.id.tv_edit).performClick()
        assertEquals("清除总预算", popupText(R.id.tv_clear_popup))
        tapInPopup(R.id.tv_clear_popup)
        // Clearing the total asks first. Confirming also removes the category budgets and resets
        // budgetId to 0.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        waitFor { rule.server.budget.budgets.isEmpty() && screen.rows().isEmpty() }
        assertEquals("0", screen.text(R.id.tv_budget))
        assertEquals(0L, screen.budgetId)
    }

    @Test
    fun anEmptyOrZeroAmountIsNotSentAndCancellingTheFirstPromptLeaves() {
        login()
        val screen = open()
        waitFor { popup()?.isShowing == true }
        val confirm = popup().contentView.findViewById<TextView>(R.id.tv_confirm)
        // None of these is above zero, including a lone point, so none is sent.
        for (amount in listOf("", "0", "0.00", ".")) {
            enter(amount)
            assertTrue(popup().isShowing)
            // The confirm key stays grey while the amount is not valid.
            assertEquals(R.drawable.rounded_rectangle_grey, shadowOf(confirm.background).createdFromResId)
        }
        assertTrue(rule.server.budget.budgets.isEmpty())
        // Cancelling the first prompt closes the whole screen.
        tapInPopup(R.id.tv_cancel)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun statisticsShowTheMonthsIncomeAndExpenseByName() {
        val userId = login()
        // The screen opens on the current month, so dates are built from the clock. Calendar rolls
        // January back into the previous year's December.
        val format = SimpleDateFormat("yyyy-MM", Locale.getDefault())
        val now = Calendar.getInstance()
        val thisMonth = format.format(now.time)
        now.add(Calendar.MONTH, -1)
        val lastMonth = format.format(now.time)
        bill(userId, "3000", "工资", "$thisMonth-01", type = 1)
        bill(userId, "40", "餐饮", "$thisMonth-02")
        bill(userId, "60.5", "餐饮", "$thisMonth-03")
        bill(userId, "200", "购物", "$thisMonth-03")
        bill(userId, "15", "交通", "$lastMonth-20")
        val screen = Robolectric.buildActivity(StatisticsActivity::class.java).setup().get()
        fun rows(id: Int) = screen.findViewById<android.view.ViewGroup>(id).let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.map {
                it.findViewById<TextView>(R.id.tv_name).text.toString() + " " + it.findViewById<TextView>(R.id.tv_amount).text
            }
        }
        // This month's expenses are 40 + 60.5 + 200 = 300.50; last month's 15 is left out.
        waitFor { screen.findViewById<TextView>(R.id.tv_expend).text == "300.50" }
        assertEquals("3000.00", screen.findViewById<TextView>(R.id.tv_income).text.toString())
        assertEquals(listOf("工资 3000.00"), rows(R.id.ll_income))
        // Rows merge bills by name and list larger amounts first: 200.00 before 40 + 60.5 =
        // 100.50.
        assertEquals(listOf("购物 200.00", "餐饮 100.50"), rows(R.id.ll_expend))

        // Last month has only the 15 transport expense and no income rows.
        screen.findViewById<View>(R.id.tv_last_month).performClick()
        waitFor { screen.findViewById<TextView>(R.id.tv_expend).text == "15.00" }
        assertEquals(listOf("交通 15.00"), rows(R.id.ll_expend))
        assertTrue(rows(R.id.ll_income).isEmpty())
    }
}
