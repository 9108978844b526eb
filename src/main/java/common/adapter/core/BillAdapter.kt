/*
 * Header items are drawn from billData and bill rows from userAccountBook. The non-null assertions
 * require every header to carry billData and every row to carry userAccountBook.
 */
package common.adapter.core

import app.bill.ui.SearchBillItem
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.account.quickfun.R

/**
 * The search results: a day header (date and the day's income and expense), then its bills;
 * a tap on a bill (ll_item) is a child click.
 */
class BillAdapter(data: MutableList<SearchBillItem>) :
    BaseSectionQuickAdapter<SearchBillItem, BaseViewHolder>(R.layout.item_search_bill_day, R.layout.item_search_bill, data) {

    init {
        // Clicks on ll_item reach the item-child click listener, not the item click listener.
        addChildClickViewIds(R.id.ll_item)
    }

    override fun convertHeader(helper: BaseViewHolder, item: SearchBillItem) {
        val day = item.billData!!
        helper.setText(R.id.tv_day, day.date)
        helper.setText(R.id.tv_day_total, "收入 ${day.incomeAmount}  支出 ${day.expenditureAmount}")
    }

    override fun convert(holder: BaseViewHolder, item: SearchBillItem) {
        val bill = item.userAccountBook!!
        holder.setText(R.id.tv_bill_name, bill.billName)
        holder.setText(R.id.tv_remarks, bill.remarks)
        // billType 1 gets "+", and any other type gets "-". For example, billAmount 30 with type 2
        // shows "-30".
        holder.setText(R.id.tv_amount, (if (bill.billType == 1) "+" else "-") + bill.billAmount)
    }
}
