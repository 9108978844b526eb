/*
 * Shows an account-deletion warning screen and, once the user confirms again in a dialog, asks the
 * server to delete the account. onInitState sets up the status bar and the orange warning text,
 * and initData wires the buttons. On confirm, the stored token goes to writeOff in a main-thread
 * coroutine held in job. Code 200 wipes the local login state, notifies EventBus subscribers,
 * returns result 1000 and closes the screen. onDestroy cancels job so that a reply arriving after
 * the screen closes is not handled.
 */
package com.rentevo.xxssddw.vmmbj.logout

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.accountbook.api.AccountBookClient
import app.dialog.CancelAccountDialog
import app.theme.UserManager
import app.theme.logout
import app.theme.isLoginRequired
import app.theme.loadDefaultReward
import app.theme.showToast
import app.util.common.BillCache
import app.util.common.ClickUtils
import app.util.common.NetworkUtils
import app.util.common.PrefsHelper
import common.util.core.StatusBarTheme
import com.app.ui.base.BaseActivity
import com.fgujgf.mmmffdd.EventMessage
import com.gm.account.quickfun.R
import com.textstyle.span.RichText
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class LogoutActivity : BaseActivity() {

    // Running account deletion request, cancelled when the screen goes away
    private var job: Job? = null

    override fun onDestroy() {
        super.onDestroy()
        job?.cancel()
    }

    override fun getLayoutId(): Int = R.layout.activity_logout

    override fun onInitState(savedInstanceState: Bundle?) {
        // Pads the title bar by the status bar height so the title is not drawn under it.
        StatusBarTheme.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_title))
        StatusBarTheme.setDarkFont(this, true)
        RichText.of(findViewById<TextView>(R.id.tv_hint)).apply {
            setColorRes(R.color.color_FF7F21)
            text = "为防止误操作，请再次确认是否注销账号并确 认注销后的影响。在此善意提醒，注销账号为不可恢复的操作，建议在最终确定注销前自行备份本账号相 关的所有信息，并请再次确认与账号相关的所有服务均已进行妥善处理。注销账号后将无法再使用本账号，也将无法找回您记账账户中任何内容或信息(即使你使用相同的手机号码或微信再次注册并使用简单记账)包括但不限于:"
            show()
        }
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Abandoning deletion behaves exactly like the back arrow: the screen just closes.
        findViewById<TextView>(R.id.tv_abandon).setOnClickListener {
            finish()
        }
        ClickUtils.setOnClick(findViewById<TextView>(R.id.tv_sure), object : ClickUtils.OnClickListener {
            override fun onClick() {
                // The first tap on tv_sure only opens the dialog; nothing is sent until its
                // onConfirm fires.
                val dialog = CancelAccountDialog(this@LogoutActivity, 1)
                dialog.setListener(object : CancelAccountDialog.Listener {
                    override fun onConfirm() {
                        if (NetworkUtils.isNetworkAvailable()) {
                            MobclickAgent.onEvent(this@LogoutActivity,"logoutAccount")
                            val token = PrefsHelper.getInstance().getString("token", "")
                            // The scope is not tied to the activity's lifecycle, which is why the
                            // Job is stored for onDestroy to cancel.
                            job = CoroutineScope(Dispatchers.Main).launch {
                                try {
                                    val result = AccountBookClient(1).accountBookApi.writeOff(token)
                                    dismissProgress()
                                    when (result.code) {
                                        200 -> {
                                            showToast("注销账户成功")
                                            // The phone, token, current user and cached bills are
                                            // all cleared so that no data from the deleted account
                                            // remains in memory or preferences.
                                            PrefsHelper.put("phone", "")
                                            PrefsHelper.getInstance().putString("token", "")
                                            UserManager.getInstance().user = null
                                            BillCache.getInstance().clear()
                                            EventBus.getDefault().post(EventMessage(-1))
                                            // Result 1000 together with the launching intent lets
                                            // the calling screen tell that the account was
                                            // deleted.
                                            setResult(1000,intent)
                                            loadDefaultReward(null)
                                            finish()
                                        }

                                        else -> {
                                            // On a non-200 code, isLoginRequired decides between
                                            // forcing a logout and showing the server's message.
                                            if (isLoginRequired(result.code, result.message)) {
                                                logout(this@LogoutActivity)
                                            } else {
                                                showToast(result.message)
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    // Any exception thrown by the request or its handling is shown
                                    // as its raw toString text.
                                    dismissProgress()
                                    showToast(e.toString())
                                }
                            }
                        } else {
                            // With no network, no request is made and only a failure toast
                            // appears.
                            dismissProgress()
                            showToast("网络连接失败")
                        }
                    }
                })
                dialog.show()
            }
        })
    }
}
