/*
 * Data holder for one month's report; every field may be null, and StatisticsActivity shows the
 * strings exactly as received.
 */
package com.accounting.model

/**
 * A month's income and expense totals with the amount per bill name.
 */
class StatisticsBean {
    var totalIncomeAmount: String? = null
    var totalExpenditureAmount: String? = null
    var incomeList: List<Item>? = null
    var expenditureList: List<Item>? = null

    class Item {
        var billName: String? = null
        var billAmount: String? = null
    }
}
