package app.bill.ui.month

import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.recyclerview.OnItemMenuClickListener as NodeTransformF
import app.bill.ui.BillMonthFragment
import com.yanzhenjie.recyclerview.SwipeMenuBridge as BillCache
import app.theme.loadInterstitialAd

class DeleteBillTransform(val fragment: BillMonthFragment) : NodeTransformF {
    override fun onItemClick(bill: BillCache, position: Int) {
        bill.closeMenu()
        MobclickAgent.onEvent(fragment.activity, "deleteBill")
        // The bill is deleted before the ad loads; ConfirmDeleteAction runs only from the ad
        // callback.
        loadInterstitialAd(fragment.requireActivity()) {
            ConfirmDeleteAction(this, position).execute()
        }
    }
}
