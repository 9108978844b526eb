package app.budget.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.accounting.model.BudgetItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.account.quickfun.R

/**
 * The type budgets of BudgetActivity's list: name, amount, spent and left; tv_edit opens the
 * budget's options.
 */
class BudgetAdapter : BaseQuickAdapter<BudgetItem, BaseViewHolder>(R.layout.item_budget) {
    init {
        addChildClickViewIds(R.id.tv_edit)
    }

    override fun convert(holder: BaseViewHolder, item: BudgetItem) {
        holder.setText(R.id.tv_budget_name, item.budgetName)
            .setText(R.id.tv_budget_amount, item.budgetAmount)
            .setText(R.id.tv_budget_expend, item.expendAmount)
            .setText(R.id.tv_budget_residue, item.budgetBalanceAmount)
            .setTextColorRes(R.id.tv_budget_residue, if (item.overspendingFlag) R.color.budget_exceed else R.color.text_main)
    }

    /**
     * Binds the child clicks by adapterPosition: BRVAH 3.0.14's own binding calls
     * getBindingAdapterPosition, which the build's RecyclerView (1.1.0) does not have.
     */
    override fun bindViewClickListener(viewHolder: BaseViewHolder, viewType: Int) {
        for (id in getChildClickViewIds()) {
            viewHolder.itemView.findViewById<View>(id)?.setOnClickListener { view ->
                val position = viewHolder.adapterPosition
                if (position != RecyclerView.NO_POSITION) setOnItemChildClick(view, position - headerLayoutCount)
            }
        }
    }
}
