/*
 * Holds four required Double values, none of which can be null.
 */
package app.model.bill.api.api

class BillMonthFragment(
    val first: Double,
    val second: Double,
    val third: Double,
    val fourth: Double,
)
