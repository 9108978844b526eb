/*
 * A single ledger entry with a BigDecimal amount. It is Serializable, so lists of entries can go
 * through Java serialization.
 */
package com.accounting.model

import java.io.Serializable
import java.math.BigDecimal

/**
 * One bill; billType 1 is income, 2 expense.
 */
class Bill : Serializable {
    var id: Long = 0
    var billAmount: BigDecimal = BigDecimal.ZERO
    var billDate: String? = null
    var billName: String? = null
    var billType: Int = 0
    var remarks: String? = null
}
