package com.accounting.model

import java.io.Serializable

/**
 * A month of bills: totals, the neighbouring months ("" at the ends) and the days.
 */
class HomeBillBean : Serializable {
    var totalIncomeAmount: String = "0"
    var totalExpenditureAmount: String = "0"
    var lastMonth: String? = null
    var nextMonth: String? = null
    var dailyBillDetailList: MutableList<DailyBillDetail>? = null

    class DailyBillDetail : Serializable {
        var id: Long = 0
        var date: String = ""
        var incomeAmount: String = "0"
        var expenditureAmount: String = "0"
        var userAccountBooks: MutableList<UserAccountBook>? = null

        class UserAccountBook : Serializable {
            var id: Long = 0
            var dailyBillId: Long = 0
            var billAmount: String = "0"
            var billType: Int = 0
            var billTypeName: String = ""
            var billName: String = ""
            var billDate: String = ""
            var remarks: String? = null
        }
    }
}
