/*
 * Holds one currency's name, its update time, and its rate as a string that defaults to "0".
 */
package com.fgujgf.mmmffdd

/**
 * A currency's rate against the base currency.
 */
class CurrencyBean {
    var name: String? = null
    var rate: String = "0"
    var updatetime: String? = null
}
