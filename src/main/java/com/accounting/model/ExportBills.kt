/*
 * A list of export rows that is itself an ArrayList. Each row's amount text defaults to "0".
 */
package com.accounting.model

/**
 * The bills of an export period.
 */
class ExportBills : ArrayList<ExportBills.Row>() {
    class Row {
        var billDate: String? = null
        var billTypeName: String? = null
        var billName: String? = null
        var billAmount: String = "0"
        var remarks: String? = null
    }
}
