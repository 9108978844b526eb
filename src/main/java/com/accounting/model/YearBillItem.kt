/*
 * Data holder for a yearly report: the year's totals are nullable, while each month row's amounts
 * default to the string "0" rather than null.
 */
package com.accounting.model

/**
 * A year of bills: totals and one row per month.
 */
class YearBillItem {
    var totalIncomeAmount: String? = null
    var totalExpenditureAmount: String? = null
    var totalBalance: String? = null
    var yearBillList: MutableList<YearBillList>? = null

    class YearBillList {
        var month: String = ""
        var incomeAmount: String = "0"
        var expenditureAmount: String = "0"
        var balance: String = "0"
        var lastMonthBalance: String = "0"
    }
}
