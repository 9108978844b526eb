/*
 * Binds each BudgetItem to a row of four texts taken as they are from the item, and colours the
 * remaining amount by the overspending flag.
 */
package app.budget.adapter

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
}
