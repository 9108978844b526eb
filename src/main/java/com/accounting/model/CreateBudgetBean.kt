/*
 * A budget to save, with a BigDecimal amount and a text period. Its id is null unless set.
 */
package com.accounting.model

import java.math.BigDecimal

class CreateBudgetBean {
    var id: Long? = null
    var budgetAmount: BigDecimal = BigDecimal.ZERO
    var budgetType: Int = 0
    var yearMonthPeriod: String = ""
    var budgetName: String? = null
}
