/*
 * Handles the delete item of the month list's swipe menu: it closes the menu, logs an event, then
 * asks for confirmation through ConfirmDeleteAction.
 */
package app.bill.ui.month

import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import app.bill.ui.BillMonthFragment
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import app.theme.loadInterstitialAd

class DeleteMenuClickListener(val fragment: BillMonthFragment) : OnItemMenuClickListener {
    /**
     * position is passed unchanged to ConfirmDeleteAction, which reads fragment.billItems at it,
     * so it must be an index into that list.
     */
    override fun onItemClick(menuBridge: SwipeMenuBridge, position: Int) {
        menuBridge.closeMenu()
        MobclickAgent.onEvent(fragment.activity, "deleteBill")
        // The menu closes before the ad loads; ConfirmDeleteAction runs only from the ad
        // callback.
        loadInterstitialAd(fragment.requireActivity()) {
            ConfirmDeleteAction(this, position).execute()
        }
    }
}
