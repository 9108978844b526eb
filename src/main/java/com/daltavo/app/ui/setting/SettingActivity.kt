/*
 * Shows the settings screen of an account-keeping app. initData registers for EventBus messages,
 * restores the push toggle from BillCache, shows the version name and binds each row to a click
 * action through ClickUtils. updateUserInfo switches the header between a logged-out state and the
 * stored user's name, avatar and streak slogan, and runs again when an EventMessage with tag -1 or
 * 1 arrives. Revoking the agreement posts exitRunnable on the shared main-thread handler, which
 * turns push off and calls ActivityStack.finishAll. showCancelDialog asks the server to write off
 * the account before LogoutRunnable runs.
 */
package com.daltavo.app.ui.setting

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.app.ui.base.BaseActivity
import com.fgujgf.mmmffdd.EventMessage
import com.gm.account.quickfun.R
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.dialog.CancelAccountDialog
import app.dialog.common.RevokeAgreementDialog
import app.theme.UserManager
import app.theme.loadNative
import app.push.common.PushManager
import common.util.core.ActivityStack
import app.util.common.BillCache
import app.util.common.ClickUtils
import app.util.common.RoundedCornersTransform
import common.util.core.StatusBarTheme
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import kotlinx.coroutines.Job
import com.obrotec.client.ui.account.RequireLoginAction
import com.obrotec.client.ui.account.PasswordAction
import com.obrotec.client.ui.account.HelpAction
import com.rentevo.xxssddw.vmmbj.tiiiuou.FeedbackClickAction
import com.rentevo.xxssddw.vmmbj.tiiiuou.UserAgreementClickAction
import com.rentevo.xxssddw.vmmbj.tiiiuou.PrivacyAgreementListener
import com.rentevo.xxssddw.vmmbj.tiiiuou.SdkListAgreementListener
import com.rentevo.xxssddw.vmmbj.tiiiuou.UnregisterClickAction
import com.rentevo.xxssddw.vmmbj.tiiiuou.LogoutClickAction
import com.obrotec.client.ui.account.LogoutRunnable
import app.accountbook.api.AccountBookClient
import app.theme.showToast
import app.util.common.PrefsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingActivity :
    BaseActivity() {
    /**
     * Cancelled in onDestroy if it has been set.
     */
    private var loginJob: Job? = null
    private var revokeDialog: RevokeAgreementDialog? = null
    var unregisterDialog: CancelAccountDialog? = null
    private var exitJob: Job? = null
    private var cancelDialog: CancelAccountDialog? = null
    // exit login's request (LogoutConfirmListener)
    var logoutJob: Job? = null

    /**
     * Applies StatusBarTheme padding to the rl_top bar and passes false to setDarkFont.
     */
    override fun onInitState(savedInstanceState: Bundle?) {
        StatusBarTheme.setStatusBarPadding(this, findViewById<ConstraintLayout>(R.id.rl_top))
        StatusBarTheme.setDarkFont(this, false)
    }



    override fun onDestroy() {
        super.onDestroy()
        // Undoes the register call in initData, so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this)
        loginJob?.let {
            it.cancel()
        }
        exitJob?.let {
            it.cancel()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.kzeqy
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        // Tags -1 and 1 both refresh the header, and every other tag is ignored.
        when (event.tag) {
            -1 -> updateUserInfo()
            1 -> updateUserInfo()
        }
    }

    /**
     * Main-looper handler shared by the revoke flow: exitRunnable is posted here and clears it
     * when it runs.
     */
    private val handler = Handler(Looper.getMainLooper())

    // 关闭推送并退出所有页面
    private val exitRunnable = Runnable {
        // Drops every pending post on this handler, including extra exitRunnable copies queued by
        // repeated confirms, so the shutdown steps run once.
        handler.removeCallbacksAndMessages(null)
        // Push is turned off both in the cache and in PushManager, so the toggle reads unchecked
        // on the next launch.
        BillCache.prefs().put("isPush", false)
        PushManager.setPushEnabled(false)
        ActivityStack.getInstance().finishAll()
    }

    /**
     * Picks a line by streak length and appends the day count. For example, 45 falls in 31..60,
     * while 1, 0 or any negative value falls to else.
     */
    fun getStreakSlogan(days: Int): String {
        return when (days) {
            in 2..10 -> "一日一钱，十日十钱，坚持记账的第${days}天"
            in 11..30 -> "水滴石穿，绳锯木断，坚持记账的第${days}天"
            in 31..60 -> "做一个自由又自律的人，坚持记账的第${days}天"
            in 61..100 -> "耐心和恒心总会得到报酬的，坚持记账的第${days}天"
            in 101..150 -> "毅力是永久的享受，坚持记账的第${days}天"
            in 151..200 -> "路漫漫其修远兮，坚持记账的第${days}天"
            in 201..300 -> "你若盛开，蝴蝶自来，坚持记账的第${days}天"
            in 301..350 -> "梅花香自苦寒来，坚持记账的第${days}天"
            in 351..Int.MAX_VALUE -> "积少成多积微成着，坚持记账的第${days}天"
            else -> "万事开头难，坚持记账的第${days}天" // 不足两天
        }.toString()
    }


    override fun initData() {
        // Registration here is undone in onDestroy, and onEvent needs it to receive EventMessage
        // posts.
        EventBus.getDefault().register(this)

        val fbContainer = findViewById<FrameLayout>(R.id.fl_a_container)
        loadNative(fbContainer)

        val iv_push_switch = findViewById<CheckBox>(R.id.iv_switch)
        // The saved state is applied before the listener below is attached, so restoring it does
        // not call PushManager again.
        iv_push_switch.isChecked = BillCache.prefs().get("isPush", false) as Boolean

        // Each toggle writes both the cache and PushManager, and the two branches differ only in
        // the order of those calls.
        findViewById<CheckBox>(R.id.iv_switch).onCheckedChange { _, isChecked ->
            if (isChecked) {
                PushManager.setPushEnabled(true)
                BillCache.prefs().put("isPush", true)
            } else {
                BillCache.prefs().put("isPush", false)
                PushManager.setPushEnabled(false)
            }
        }
        // Looks up this app's own package, and its versionName is shown in tv_code.
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        findViewById<TextView>(R.id.tv_code).text = packageInfo.versionName

        val iv_head = findViewById<ImageView>(R.id.iv_head)

        ClickUtils.setOnClick(iv_head, RequireLoginAction(this ))

        // Fills the header once at startup, and onEvent repeats this later.
        updateUserInfo()

        val cl_version = findViewById<ConstraintLayout>(R.id.cl_version)
        ClickUtils.setOnClick(cl_version, VersionClickListener(this ))
        val cl_pass = findViewById<ConstraintLayout>(R.id.cl_pass)
        ClickUtils.setOnClick(cl_pass, PasswordAction(this))
        val cl_help = findViewById<ConstraintLayout>(R.id.cl_help)
        ClickUtils.setOnClick(cl_help, HelpAction(this))
        val cl_opinion = findViewById<ConstraintLayout>(R.id.cl_opinion)
        ClickUtils.setOnClick(cl_opinion, FeedbackClickAction(this))
        val rl_xy = findViewById<ConstraintLayout>(R.id.rl_xy)
        ClickUtils.setOnClick(rl_xy, UserAgreementClickAction(this))

        val cl_privacy = findViewById<ConstraintLayout>(R.id.cl_privacy)
        ClickUtils.setOnClick(cl_privacy, PrivacyAgreementListener(this))
        val rl_sdk = findViewById<RelativeLayout>(R.id.rl_sdk)
        ClickUtils.setOnClick(rl_sdk, SdkListAgreementListener(this))
        val rl_detailed = findViewById<RelativeLayout>(R.id.rl_detailed)
        ClickUtils.setOnClick(rl_detailed, DetailedListener(this))
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        ClickUtils.setOnClick(iv_back, object : ClickUtils.OnClickListener {
            override fun onClick() {
                finish()
            }
        })

        val rl_delete_user = findViewById<RelativeLayout>(R.id.rl_delete_user)
        ClickUtils.setOnClick(rl_delete_user, object : ClickUtils.OnClickListener {
            override fun onClick() {
                MobclickAgent.onEvent(this@SettingActivity, "cxxy")
                // The dialog is created once and reused, but its listener is set again on every
                // click.
                if (revokeDialog == null) {
                    revokeDialog = RevokeAgreementDialog(this@SettingActivity)
                }

                revokeDialog!!.setListener(object : RevokeAgreementDialog.Listener {
                    override fun onClick() {
                        Toast.makeText(this@SettingActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                        // After confirm, exitRunnable runs on the shared handler 3000 ms later.
                        handler.postDelayed(exitRunnable, 3000)
                    }
                })
                revokeDialog!!.show()
            }
        })
        val rl_account_unregist = findViewById<RelativeLayout>(R.id.rl_account_unregist)
        ClickUtils.setOnClick(rl_account_unregist, UnregisterClickAction(this))
        val tv_exit_login = findViewById<TextView>(R.id.tv_exit_login)
        ClickUtils.setOnClick(tv_exit_login , LogoutClickAction(this))

    }


    /**
     * Uses the phone number from PrefsHelper as the login marker: null or empty shows the
     * logged-out header and hides the logout and unregister rows.
     */
    fun updateUserInfo() {
        val phone = PrefsHelper.getString("phone")
        if (phone.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_login_tip).text = "点击头像登录"
            findViewById<TextView>(R.id.tv_exit_login).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_account_unregist).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_head).setImageResource(R.drawable.qfqif)
            findViewById<TextView>(R.id.tv_name).text = "登录账号"
            return
        } else {
            // If no user bean is cached, returns early and leaves the header views as they were.
            val userBean = UserManager.getInstance().userBean ?: return
            findViewById<TextView>(R.id.tv_name).text = userBean.phoneNumber
            // A non-null nickname overrides the phone number just written to tv_name.
            if (userBean.nickname != null) findViewById<TextView>(R.id.tv_name).text =
                userBean.nickname
            // With no head picture URL, iv_head keeps whatever image it already shows.
            if (userBean.headPicture != null && userBean.headPicture.isNotEmpty()) {
                // Corner value comes from dpToPx(90). At density 2.0 that is 90 * 2 + 0.5 = 180.5
                // px.
                val roundedCorners = RoundedCornersTransform(this, dpToPx(90))
                roundedCorners.setOptions(false, false, false, false)
                Glide.with(this)
                    .load(userBean.headPicture)
                    .transform(roundedCorners)
                    .into(findViewById<ImageView>(R.id.iv_head))
            }
            findViewById<TextView>(R.id.tv_exit_login).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_account_unregist).visibility = View.VISIBLE
            // activeDayCnt picks the slogan. For example, 120 days gives the 101..150 line.
            findViewById<TextView>(R.id.tv_login_tip).text =
                getStreakSlogan(userBean.activeDayCnt)
        }
    }

    /**
     * Creates the dialog lazily with argument 1, reuses it after that, and sets the confirm
     * listener each time it is shown.
     */
    fun showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = CancelAccountDialog(this,1)
        }
        cancelDialog!!.setListener(object : CancelAccountDialog.Listener {
            override fun onConfirm() {
                // The server cancels the account first; then the session is cleared and the app
                // exits (LogoutRunnable).
                CoroutineScope(Dispatchers.Main).launch {
                    // Any exception from writeOff becomes null, which the next check treats as a
                    // failure.
                    val result = try {
                        AccountBookClient(1).accountBookApi.writeOff(PrefsHelper.getString("token"))
                    } catch (e: Exception) {
                        null
                    }
                    // A null result and a non-200 code both stop here. The server message is
                    // shown, or a network-failure text when there is no message.
                    if (result?.code != 200) {
                        showToast(result?.message ?: "网络连接失败")
                        return@launch
                    }
                    Toast.makeText(this@SettingActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                    // LogoutRunnable runs on the main looper 2000 ms after the success toast.
                    Handler(Looper.getMainLooper()).postDelayed({
                        LogoutRunnable.run()
                    }, 2000)
                }
            }
        })
        cancelDialog!!.show()
    }

    /**
     * Converts dp to pixels by density plus 0.5, but returns the Float without truncating it. For
     * example, 90 dp at density 3.0 gives 270.5.
     */
    fun dpToPx(dp: Int): Float {
        val px = (dp * resources.displayMetrics.density + 0.5f)
        return px
    }

}
