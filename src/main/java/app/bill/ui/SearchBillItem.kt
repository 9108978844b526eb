/*
 * Search-result list item for a multi-type adapter that carries either a bill group, built with a
 * selection flag, or a user account book; whatever the chosen constructor skips stays null.
 */
package app.bill.ui

import app.common.ui.adapter.list.multitype.MultiTypeItem
import com.accounting.model.BillGroupData

class SearchBillItem : MultiTypeItem {
    private var selected: Boolean = false
    var billData: BillGroupData? = null
        private set
    var userAccountBook: BillGroupData.UserAccountBook? = null
        private set

    constructor(selected: Boolean, billData: BillGroupData) {
        this.setSelected(selected)
        this.billData = billData
    }

    override val isSelected: Boolean
        get() = this.selected


    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    /**
     * Account-book rows start unselected.
     */
    constructor(userAccountBook: BillGroupData.UserAccountBook) {
        this.userAccountBook = userAccountBook
    }
}
