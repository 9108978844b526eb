/*
 * Rows show each item's name, amount and checked state. Nothing here writes a toggle back to
 * isCheck.
 */
package core.adapter.common

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.account.quickfun.R
import com.rentevo.xxssddw.jljllhh.eedfr.DeductionItem

/** The special deductions, each with its monthly amount and whether it is checked. */
class SpecialDeductionAdapter : BaseQuickAdapter<DeductionItem, BaseViewHolder>(R.layout.item_special_deduction) {
    override fun convert(holder: BaseViewHolder, item: DeductionItem) {
        holder.setText(R.id.tv_deduction_name, item.name)
        // The amount 1000 shows as "1000元/月".
        holder.setText(R.id.tv_deduction_amount, "${item.account}元/月")
        // Set on every bind, so reused rows show this item's state.
        holder.getView<CheckBox>(R.id.cb_deduction).isChecked = item.isCheck
    }
}
