/*
 * A list of bill names paired with amounts kept as text.
 */
package com.accounting.model

/**
 * The month's spending per bill type.
 */
class BillIndexInfo {
    var list: List<Item>? = null

    class Item {
        var billName: String? = null
        var billAmount: String? = null
    }
}
