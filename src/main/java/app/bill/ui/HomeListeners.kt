/*
 * Click handlers for the home screen's header, each holding its BillMonthFragment. Both go through
 * the interstitial ad step first and open a screen only from its callback.
 */
package app.bill.ui

import android.content.Intent
import app.theme.checkLogin
import app.theme.loadInterstitialAd
import app.util.common.ClickUtils
import com.obrotec.app.anim.FeedbackActivity
import com.obrotec.app.ui.user.UserInfoActivity
import com.umeng.analytics.MobclickAgent

/**
 * Another name for DailyBillItem; both refer to the same type.
 */
typealias BillListItem = DailyBillItem

/**
 * The user header: the user's page, whose new nickname comes back as "name" with request 1000.
 */
class InfoClickListener(private val fragment: BillMonthFragment) : ClickUtils.OnClickListener {
    override fun onClick() {
        loadInterstitialAd(fragment.requireActivity()) {
            // The user page opens only when checkLogin passes, and its result comes back to the
            // fragment through startActivityForResult.
            if (fragment.requireActivity().checkLogin(1)) {
                fragment.startActivityForResult(Intent(fragment.activity, UserInfoActivity::class.java), 1000)
            }
        }
    }
}

/**
 * The message button: the feedback page.
 */
class MessageClickListener(private val fragment: BillMonthFragment) : ClickUtils.OnClickListener {
    override fun onClick() {
        // The event is logged on every tap, before the ad step.
        MobclickAgent.onEvent(fragment.activity, "feedback")
        loadInterstitialAd(fragment.requireActivity()) {
            fragment.startActivity(Intent(fragment.activity, FeedbackActivity::class.java))
        }
    }
}
