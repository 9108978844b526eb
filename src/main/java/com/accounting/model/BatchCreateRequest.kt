/*
 * Request body that carries local ledger entries, each with an amount, date, name, type and
 * optional remarks. The list stays null until set.
 */
package com.accounting.model

import java.math.BigDecimal

/**
 * The local ledger uploaded after login.
 */
class BatchCreateRequest {
    var userAccountBooks: MutableList<UserAccount>? = null

    class UserAccount {
        var billAmount: BigDecimal = BigDecimal.ZERO
        var billDate: String = ""
        var billName: String = ""
        var billType: Int = 0
        var remarks: String? = null
    }
}
