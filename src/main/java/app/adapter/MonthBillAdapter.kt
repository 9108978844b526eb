/*
 * Binds a flat list of DailyBillItem rows to two layouts, each row being either a day header or a
 * bill entry. BRVAH calls convertHeader for header rows and convert for the rest.
 */
package app.adapter

import app.bill.ui.DailyBillItem
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.account.quickfun.R

/**
 * The home screen's month: a day row (date and the day's income and expense), then its bills; a
 * tap on a bill (bill_consumptionName) is a child click.
 */
class MonthBillAdapter(data: MutableList<DailyBillItem>) :
    BaseSectionQuickAdapter<DailyBillItem, BaseViewHolder>(R.layout.item_search_bill_day, R.layout.item_month_bill, data) {

    init {
        addChildClickViewIds(R.id.bill_consumptionName)
    }

    override fun convertHeader(helper: BaseViewHolder, item: DailyBillItem) {
        // Header rows must carry dailyBillDetail, or the !! throws NullPointerException.
        val day = item.dailyBillDetail!!
        helper.setText(R.id.tv_day, day.date)
        helper.setText(R.id.tv_day_total, "收入 ${day.incomeAmount}  支出 ${day.expenditureAmount}")
    }

    override fun convert(holder: BaseViewHolder, item: DailyBillItem) {
        // Entry rows must carry userAccountBook, and the sign comes from billType: type 1 with
        // amount 12.5 shows +12.5, and any other type shows -12.5.
        val bill = item.userAccountBook!!
        holder.setText(R.id.tv_bill_name, bill.billName)
        holder.setText(R.id.tv_remarks, bill.remarks)
        holder.setText(R.id.tv_amount, (if (bill.billType == 1) "+" else "-") + bill.billAmount)
    }
}
