/*
 * List item for a multi-type adapter that holds either a daily bill detail with a selection flag
 * or a user account book; each constructor fills one of these and leaves the other null.
 */
package app.bill.ui

import app.common.ui.adapter.list.multitype.MultiTypeItem
import com.accounting.model.HomeBillBean

class DailyBillItem : MultiTypeItem {
    private var selected: Boolean = false
    var dailyBillDetail: HomeBillBean.DailyBillDetail? = null
        private set
    val userAccountBook: HomeBillBean.DailyBillDetail.UserAccountBook?

    constructor(selected: Boolean, dailyBillDetail: HomeBillBean.DailyBillDetail) {
        this.setSelected(selected)
        this.dailyBillDetail = dailyBillDetail
        this.userAccountBook = null
    }

    override val isSelected: Boolean
        get() = this.selected


    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    /**
     * Rows built from an account book keep selected false and dailyBillDetail null.
     */
    constructor(userAccountBook: HomeBillBean.DailyBillDetail.UserAccountBook) {
        this.userAccountBook = userAccountBook
    }
}
