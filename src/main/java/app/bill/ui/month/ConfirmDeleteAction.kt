/*
 * Picks the confirmation text by row kind and shows the dialog; the removal runs only from its
 * confirm button.
 */
package app.bill.ui.month

import app.bill.ui.simpleDialog2BtnCenter

/**
 * Asks before a swiped row is deleted: a day with all its bills, or one bill; then deletes it
 * (from the server when logged in, from the local ledger when not).
 */
class ConfirmDeleteAction(private val owner: DeleteMenuClickListener, private val position: Int) {
    fun execute() {
        val fragment = owner.fragment
        // position must index fragment.billItems, where isSelected marks a day row and so takes
        // the day-wide message.
        val message = if (fragment.billItems[position].isSelected) "确认删除当天账单吗？" else "确认删除收支吗？"
        simpleDialog2BtnCenter(fragment.activity, message, "删除", "取消") { fragment.DailyBillRemover(position)() }.show()
    }
}
