package app.bill.ui.month

import com.umeng.analytics.MobclickAgent
import app.core.callback.NodeTransformF
import app.core.callback.BillCache
import app.util.ext.loadInterstitialAd

class DeleteBillTransform(private val fragment: BillMonthFragment) : NodeTransformF {
    override fun onDelete(bill: BillCache, position: Int) {
        bill.delete()
        MobclickAgent.onEvent(fragment.activity, "deleteBill")
        // The bill is deleted before the ad loads; ConfirmDeleteAction runs only from the ad
        // callback.
        fragment.requireActivity().loadInterstitialAd {
            ConfirmDeleteAction(this, position).execute()
        }
    }
}
