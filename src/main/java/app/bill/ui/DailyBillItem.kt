package app.bill.ui

import app.common.ui.adapter.list.multitype.MultiTypeItem
import com.app.bean.HomeBillBean

/**
 * Exactly one of dailyBillDetail and userAccountBook is set, by the constructor used; private
 * setters keep it fixed.
 */
class DailyBillItem : MultiTypeItem {
    private var selected: Boolean = false
    var dailyBillDetail: HomeBillBean.DailyBillDetail? = null
        private set
    var userAccountBook: HomeBillBean.DailyBillDetail.UserAccountBook? = null
        private set

    constructor(selected: Boolean, dailyBillDetail: HomeBillBean.DailyBillDetail) {
        this.setSelected(selected)
        this.dailyBillDetail = dailyBillDetail
    }

    override val isSelected: Boolean
        get() = this.selected


    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    /**
     * Leaves dailyBillDetail null; selected starts false.
     */
    constructor(userAccountBook: HomeBillBean.DailyBillDetail.UserAccountBook) {
        this.userAccountBook = userAccountBook
    }
}
