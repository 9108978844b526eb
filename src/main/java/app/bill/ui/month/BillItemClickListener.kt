/*
 * Opens the detail screen for a bill row tapped in the month list. A click on the child view with
 * id bill_consumptionName looks up that row in the fragment's billItems and copies its
 * userAccountBook fields into intent extras. The detail activity is then started for a result, but
 * only from the callback passed to loadInterstitialAd.
 */
package app.bill.ui.month

import android.content.Intent
import android.view.View
import com.gm.account.quickfun.R
import app.bill.ui.BillListItem
import app.bill.ui.BillMonthFragment
import com.app.ui.listeners.BillDetailActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import app.theme.loadInterstitialAd

class BillItemClickListener(private val fragment: BillMonthFragment) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.bill_consumptionName) {
            // The adapter position is used directly as an index into fragment.billItems, so that
            // list must keep the adapter's order.
            val billListItem = fragment.billItems[position] as BillListItem
            // A row whose userAccountBook is null opens nothing.
            if (billListItem.userAccountBook != null) {
                val userAccountBookBean = billListItem.userAccountBook!!
                val intent = Intent(fragment.context, BillDetailActivity::class.java)
                intent.putExtra("billId", userAccountBookBean.id)
                intent.putExtra("dailyBillId", userAccountBookBean.dailyBillId)
                intent.putExtra("billTypeName", userAccountBookBean.billTypeName)
                intent.putExtra("billName", userAccountBookBean.billName)
                // The amount is passed as a string, so the receiver must read it with
                // getStringExtra.
                intent.putExtra("billAmount", userAccountBookBean.billAmount.toString())
                intent.putExtra("billDate", userAccountBookBean.billDate)
                intent.putExtra("remarks", userAccountBookBean.remarks)
                intent.putExtra("chooseMonth", fragment.currentMonth)
                // Request code 100 is also used by SearchBillAction, so the fragment's result
                // handling cannot tell these two screens apart by code alone.
                loadInterstitialAd(fragment.requireActivity(), callback = {
                    fragment.startActivityForResult(
                        intent,
                        100
                    )
                })
            }
        }
    }
}
