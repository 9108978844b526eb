package core.adapter.common

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.account.quickfun.R
import com.rentevo.xxssddw.jljllhh.eedfr.DeductionItem

/** The special deductions, each with its monthly amount and whether it is checked. */
class SpecialDeductionAdapter : BaseQuickAdapter<DeductionItem, BaseViewHolder>(R.layout.item_special_deduction) {
    override fun convert(holder: BaseViewHolder, item: DeductionItem) {
        holder.setText(R.id.tv_deduction_name, item.name)
        holder.setText(R.id.tv_deduction_amount, "${item.account}元/月")
        holder.getView<CheckBox>(R.id.cb_deduction).isChecked = item.isCheck
    }

    /**
     * BRVAH 3.0.14 binds row taps with RecyclerView 1.2's getBindingAdapterPosition, which the
     * build's RecyclerView 1.1.0 lacks: the taps are bound here with adapterPosition instead.
     */
    override fun bindViewClickListener(viewHolder: BaseViewHolder, viewType: Int) {
        viewHolder.itemView.setOnClickListener { view ->
            getOnItemClickListener()?.onItemClick(this, view, viewHolder.adapterPosition - headerLayoutCount)
        }
    }

    /** Shows [list] (BaseQuickAdapter.setNewData under the name the screen calls). */
    fun 있미있있다있미다미있(list: MutableList<DeductionItem>?) = setNewData(list)

    /** Sets the row-tap listener (BaseQuickAdapter.setOnItemClickListener under the name the screen calls). */
    fun 미다다있미있다재재(listener: OnItemClickListener?) = setOnItemClickListener(listener)
}
