/*
 * A month's budget with its amount, spending, remaining balance and percentage as text, plus an
 * overspending flag.
 */
package com.accounting.model

/**
 * A budget of a month: budgetType 1 is the month total, 2 one bill type.
 */
class BudgetItem {
    var id: Long = 0
    var budgetType: Int = 0
    var budgetName: String? = null
    var budgetAmount: String? = null
    var expendAmount: String? = null
    var budgetBalanceAmount: String? = null
    var budgetBalancePercentage: String? = null
    var overspendingFlag: Boolean = false
}
