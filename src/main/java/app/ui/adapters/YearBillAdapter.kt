/*
 * Binds each month of a year bill to item_year_bill, copying the four values from the item to
 * their text views unchanged. The adapter computes nothing and wires no clicks.
 */
package app.ui.adapters

import com.accounting.model.YearBillItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.account.quickfun.R

/**
 * The months of the year bill: month, income, expense and balance.
 */
class YearBillAdapter : BaseQuickAdapter<YearBillItem.YearBillList, BaseViewHolder>(R.layout.item_year_bill) {
    override fun convert(holder: BaseViewHolder, item: YearBillItem.YearBillList) {
        holder.setText(R.id.tv_month, item.month)
        holder.setText(R.id.tv_income, item.incomeAmount)
        holder.setText(R.id.tv_expend, item.expenditureAmount)
        holder.setText(R.id.tv_balance, item.balance)
    }
}
