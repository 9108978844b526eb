/*
 * One day of search results: its date, the income and expense totals as text, and that day's
 * entries. Each entry carries its type name and its amount as text.
 */
package com.accounting.model

/**
 * A day of search results.
 */
class BillGroupData {
    var date: String? = null
    var incomeAmount: String? = null
    var expenditureAmount: String? = null
    val userAccountBooks: List<UserAccountBook>? = null

    class UserAccountBook {
        var id: Long = 0
        var billType: Int = 0
        var billTypeName: String? = null
        var billName: String? = null
        var billAmount: String? = null
        var billDate: String? = null
        var remarks: String? = null
    }
}
