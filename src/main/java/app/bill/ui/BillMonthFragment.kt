package app.bill.ui

import android.content.Intent
import androidx.fragment.app.Fragment
import app.core.ActionHolder
import app.core.BillCache
import app.theme.isLoggedIn
import app.theme.loadInterstitialAd
import app.theme.showLoginPrompt
import com.rentevo.xxssddw.guide.GuideOverlayView
import com.obrotec.ui.MonthBillActivity
import com.fgujgf.mmmffdd.DailyBill
import com.umeng.analytics.MobclickAgent
import java.math.BigDecimal

class BillMonthFragment : Fragment() {

    // ── List-item removal callback ────────────────────────────────────────────

    /**
     * Removes a daily bill or a single entry: through the remove calls when logged in,
     * otherwise from the cached bill list, which is then saved and the list reloaded.
     */
    private inner class DailyBillRemover(private val adapterPosition: Int) : () -> Unit {
        override fun invoke() {
            val billInfoList = billItems
            // The cast assumes every row at this adapter position is a BillListItem; any other row
            // type throws ClassCastException.
            val item = billInfoList[adapterPosition] as BillListItem

            if (item.dailyBillDetail != null) {
                val dailyBillId = item.dailyBillDetail!!.id
                if (isLoggedIn()) {
                    removeDailyBill(this@BillMonthFragment, dailyBillId)
                } else {
                    // Remove from local cache by ID
                    val cachedList =
                        BillCache.getInstance().get<List<DailyBill>>("billInfoList")
                    var removed = false
                    if (cachedList != null) {
                        for (dailyBill in cachedList) {
                            // Only the bill dated currentDate() is searched, and the removed flag
                            // stops the search after the first matching detail.
                            if (currentDate() == dailyBill.date && !removed) {
                                val bean = dailyBill.jZHomeBillBean
                                val bookList = bean.dailyBillDetailList
                                val totalIncome = bean.totalIncomeAmount
                                val totalExpense = bean.totalExpenditureAmount
                                for (detail in bookList) {
                                    if (detail.id == dailyBillId && !removed) {
                                        val incomeAmt = detail.incomeAmount
                                        val expenseAmt = detail.expenditureAmount
                                        // Totals are stored as decimal strings and subtracted with
                                        // BigDecimal so no binary rounding creeps in, e.g.
                                        // "120.50" minus "20.25" gives "100.25".
                                        bean.totalIncomeAmount =
                                            BigDecimal(totalIncome)
                                                .subtract(BigDecimal(incomeAmt))
                                                .toString()
                                        bean.totalExpenditureAmount =
                                            BigDecimal(totalExpense)
                                                .subtract(BigDecimal(expenseAmt))
                                                .toString()
                                        // The loop ends right after the removal, so the iterator
                                        // never moves on over the changed list.
                                        bookList.remove(detail)
                                        removed = true
                                        break
                                    }
                                }
                            }
                        }
                        // The list is written back even when no match was found, and the bill list
                        // reloads from this cache.
                        BillCache.getInstance().put("billInfoList", cachedList)
                        // Reset progress/empty states and reload local data
                        progressVisible = false
                        emptyVisible = false
                        reloadBills()
                    }
                }
            } else {
                // Individual transaction
                val userAccountBook = item.userAccountBook
                val id = userAccountBook.id
                // The entry's dailyBillId finds its parent detail, whose totals also have to drop.
                val dailyBillId = item.userAccountBook.dailyBillId
                val billAmount = item.userAccountBook.billAmount
                val billTypeName = item.userAccountBook.billTypeName

                if (isLoggedIn()) {
                    removeUserBill(this@BillMonthFragment, id)
                } else {
                    val cachedList =
                        BillCache.getInstance().get<List<DailyBill>>("billInfoList")
                    if (cachedList != null) {
                        var removed = false
                        for (dailyBill in cachedList) {
                            if (currentDate() == dailyBill.date && !removed) {
                                val homeBillBean = dailyBill.jZHomeBillBean
                                val bookList = homeBillBean.dailyBillDetailList
                                for (detail in bookList) {
                                    if (detail.id == dailyBillId && !removed) {
                                        val accountBooks = detail.userAccountBooks
                                        for (accountBook in accountBooks) {
                                            if (accountBook.id == id && !removed) {
                                                // Entries whose type name equals "收入" are taken off
                                                // the income figures. Every other type name counts
                                                // as expenditure.
                                                if (billTypeName == "收入") {
                                                    detail.incomeAmount =
                                                        BigDecimal(detail.incomeAmount)
                                                            .subtract(BigDecimal(billAmount))
                                                            .toString()
                                                    homeBillBean.totalIncomeAmount =
                                                        BigDecimal(
                                                            homeBillBean.totalIncomeAmount
                                                        )
                                                            .subtract(BigDecimal(billAmount))
                                                            .toString()
                                                } else {
                                                    detail.expenditureAmount =
                                                        BigDecimal(detail.expenditureAmount)
                                                            .subtract(BigDecimal(billAmount))
                                                            .toString()
                                                    homeBillBean.totalExpenditureAmount =
                                                        BigDecimal(
                                                            homeBillBean.totalExpenditureAmount
                                                        )
                                                            .subtract(BigDecimal(billAmount))
                                                            .toString()
                                                }
                                                // Both the detail and the day totals have already
                                                // been lowered by billAmount, so they still match
                                                // the entries that remain.
                                                accountBooks.remove(accountBook)
                                                removed = true
                                                break
                                            }
                                        }
                                        // A detail left with no entries is dropped as well. The
                                        // break matters because bookList is being iterated.
                                        if (accountBooks.size == 0) {
                                            bookList.remove(detail)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                        BillCache.getInstance().put("billInfoList", cachedList)
                        // Reset progress/empty states and reload local data
                        progressVisible = false
                        emptyVisible = false
                        reloadBills()
                    }
                }
            }
        }
    }

    /**
     * The login prompt opens only from the ad loader's callback, after the interstitial step.
     */
    private inner class LoginAction : ActionHolder.Action {
        override fun run() {
            val activity = requireActivity()
            loadInterstitialAd(activity) { showLoginPrompt(activity, onDismiss = null) }
        }
    }

    private inner class ClockAction : ActionHolder.Action {
        override fun run() {
            MobclickAgent.onEvent(activity, "clock")
            // requireActivity() throws IllegalStateException if the fragment is no longer
            // attached.
            val activity = requireActivity()
            loadInterstitialAd(activity) {
                startActivity(Intent(this@BillMonthFragment.activity, MonthBillActivity::class.java))
            }
        }
    }

    // ── Private helpers ────────────────────────────────────────────────────────

    /** No-op dismiss listener singleton. */
    private object NoOpDismissListener : GuideOverlayView.OnDismissListener {
        /**
         * Left empty on purpose for overlays that need a listener but have nothing to do when
         * dismissed.
         */
        override fun dismiss() {
        }
    }
}
