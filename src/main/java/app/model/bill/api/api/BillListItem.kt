/*
 * Holds six optional strings, each defaulting to null, so any of them can be omitted.
 */
package app.model.bill.api.api

class BillListItem(
    val first: String? = null,
    val second: String? = null,
    val third: String? = null,
    val fourth: String? = null,
    val fifth: String? = null,
    val sixth: String? = null,
)
