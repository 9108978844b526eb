/*
 * Shows the signed-in user's profile screen and handles nickname edits, sign-out and the route to
 * account removal. onInitState fills the name, avatar and id from UserManager's current user bean,
 * while initData wires the back button and three click handlers. The nickname and sign-out
 * handlers each open a dialog and, on confirmation, launch a coroutine on the Main dispatcher that
 * calls AccountBookClient and then updates views, preferences or the shared user state. Each
 * coroutine's Job is kept in a field so onDestroy can cancel it, and a server reply that
 * isLoginRequired accepts is handed to logout on both paths.
 */
package com.obrotec.app.ui.user

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.dialog.ConfirmDialog
import app.dialog.common.NicknameConfirmDialog
import app.theme.getUserBean
import app.theme.isLoginRequired
import app.theme.loadNative
import app.theme.showToast
import app.theme.logout
import app.accountbook.api.AccountBookClient
import app.util.common.ClickUtils
import app.util.common.BillCache
import app.util.common.NetworkUtils
import app.util.common.RoundedCornersTransform
import app.util.common.PrefsHelper
import common.util.core.StatusBarTheme
import app.theme.UserManager
import com.app.ui.base.BaseActivity
import com.bumptech.glide.Glide
import com.gm.account.quickfun.R
import com.accounting.model.NicknameRequest
import com.fgujgf.mmmffdd.EventMessage
import com.fgujgf.mmmffdd.UserBean
import com.rentevo.xxssddw.vmmbj.logout.LogoutActivity
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class UserInfoActivity : BaseActivity() {

    /**
     * requestJob holds the sign-out call and nameJob the nickname call; assigning a new launch
     * replaces the reference without cancelling the earlier job, so onDestroy reaches only the
     * latest of each.
     */
    private var requestJob: Job?=null
    private var nameJob:Job?=null


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // result code 1000 means the account was removed, so this screen closes too
        if (resultCode == 1000) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // These scopes are plain CoroutineScope(Dispatchers.Main) instances not bound to the
        // activity, so cancelling here keeps a late reply from touching views of a destroyed
        // screen.
        requestJob?.cancel()
        nameJob?.cancel()
    }

    /**
     * Multiplies by screen density and adds 0.5 without truncating, for example 90 dp at density
     * 3.0 gives 270.5f.
     */
    fun dpToPx(dp: Int): Float {
        val density = resources.displayMetrics.density
        return (dp.toFloat() * density + 0.5f)
    }
    override fun initData() {
        loadNative(findViewById<FrameLayout>(R.id.fl_a_container))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        ClickUtils.setOnClick(findViewById<TextView>(R.id.tv_name), NicknameEditListener(this))
        ClickUtils.setOnClick(findViewById<TextView>(R.id.tv_exit_login), ExitLoginListener(this))

        ClickUtils.setOnClick(findViewById<TextView>(R.id.tv_logout_account), object : ClickUtils.OnClickListener {
            override fun onClick() {
                // Request code 1000 brings LogoutActivity's result back through onActivityResult,
                // which acts on the result code, not on this request code.
                startActivityForResult(Intent(this@UserInfoActivity, LogoutActivity::class.java), 1000)
            }

        })
    }

    override fun onInitState(savedInstanceState: Bundle?) {
        StatusBarTheme.setStatusBarPadding(this,findViewById<RelativeLayout>(R.id.rl_title))
        MobclickAgent.onEvent(this, "userInfo")
        // Without a stored user bean the method returns early and the layout keeps its defaults;
        // the status-bar padding and the analytics event above have already run by then.
        val userBean = UserManager.getInstance().userBean?:return
        // The phone number is written first and replaced only when nickname is non-null, so an
        // empty nickname still overwrites it.
        findViewById<TextView>(R.id.tv_name).text = userBean.phoneNumber
        val nickname = userBean.nickname
        if (nickname != null) {
            findViewById<TextView>(R.id.tv_name).text = nickname
        }
        val headPicture = userBean.headPicture
        // The avatar loads only for a non-null, non-empty value, through a corner transform sized
        // by dpToPx(90).
        if (headPicture != null && headPicture.isNotEmpty()) {
            val dp90 = dpToPx(90)
            val roundedCorners = RoundedCornersTransform(this, dp90)
            roundedCorners.setOptions(false,false,false,false)
            Glide.with(this).load(userBean.headPicture)
                .transform(roundedCorners).into(findViewById<ImageView>(R.id.iv_hea))
        }
        findViewById<TextView>(R.id.tv_id).text = userBean.id.toString()
    }

    override fun getLayoutId(): Int {
        return 2131492915
    }


    /**
     * Confirmation is handled by the nested listener, which reaches the activity both through
     * owner and as an inner-class receiver for findViewById, showToast and nameJob.
     */
    inner class NicknameEditListener(private val owner: UserInfoActivity) : ClickUtils.OnClickListener {
        override fun onClick() {
            val nicknameEditDialog = NicknameConfirmDialog(owner)
            nicknameEditDialog.setOnNameConfirmListener(NicknameConfirmListener())
            nicknameEditDialog.show()
        }

        inner class NicknameConfirmListener : NicknameConfirmDialog.OnNameConfirmListener {
            override fun onNameConfirm(name: String) {
                MobclickAgent.onEvent(owner, "changeName")
                val changeNameBean = NicknameRequest().apply {
                    nickname = name
                }
                // The analytics event is logged before this check, so an empty name is still
                // counted but sends no request and shows nothing.
                if (name.isEmpty()) {
                    return
                }
                if (NetworkUtils.isNetworkAvailable()) {
                    nameJob = CoroutineScope(Dispatchers.Main).launch {
                        try {
                            val response = AccountBookClient(1).accountBookApi.updateUserNickname(changeNameBean)
                            dismissProgress()
                            // On success the label, the activity's own intent and its result are
                            // updated, so a caller that started this screen for a result gets
                            // result code 1000 with the new name under the "name" extra.
                            if (response.code == 200) {
                                showToast("修改成功")
                                findViewById<TextView>(R.id.tv_name).text = name
                                owner.intent.putExtra("name", name)
                                owner.setResult(1000, owner.intent)
                            } else {
                                if (isLoginRequired(response.code, response.message)) {
                                    logout(owner)
                                } else {
                                    showToast(response.message)
                                }
                            }
                        } catch (e: Exception) {
                            // Any exception from the request is shown as its toString text rather
                            // than a server message.
                            dismissProgress()
                            showToast(e.toString())
                        }
                    }
                } else {
                    // Offline, no coroutine is launched and no job is stored; only the failure
                    // toast appears.
                    dismissProgress()
                    showToast("网络连接失败")
                }

            }
        }
    }

    inner class ExitLoginListener(private val owner: UserInfoActivity) : ClickUtils.OnClickListener {
        override fun onClick() {
            val onExitLoginConfirmListener = ExitLoginConfirmListener()
            val dialog = ConfirmDialog(
                owner,
                "退出后不会删除任何历史数据，下次登录依然可以使用本账号，但记账提醒需要登录后重新设定"
            )
            dialog.setOnConfirmListener(onExitLoginConfirmListener)
            dialog.show()
        }

        /**
         * Runs the sign-out request with the token read from PrefsHelper and, on code 200, swaps
         * in the credentials returned by the server.
         */
        inner class ExitLoginConfirmListener : ConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                MobclickAgent.onEvent(owner, "exitLogin")
                val map = mutableMapOf<String, String>()
                map["token"] = PrefsHelper.getInstance().getString("token", "")
                if (NetworkUtils.isNetworkAvailable()) {
                    requestJob = CoroutineScope(Dispatchers.Main).launch {
                        try {
                            val response = AccountBookClient(1).accountBookApi.outAccount(map)
                            dismissProgress()
                            if (response.code == 200) {
                                PrefsHelper.getInstance().put("phone", "")
                                // response.data is cast to UserBean; a value of another type
                                // throws here and ends in the catch block, after the phone
                                // preference has already been cleared.
                                PrefsHelper.getInstance().put("token", (response.data as UserBean).token)
                                UserManager.getInstance().userBean = response.data
                                // The token and user bean are replaced before the event is posted,
                                // the bill cache cleared and getUserBean called, so anything
                                // reacting to those steps sees the returned state; finish comes
                                // last.
                                EventBus.getDefault().post(EventMessage(-1))
                                BillCache.getInstance().clear()
                                getUserBean()
                                finish()
                            } else {
                                if (isLoginRequired(response.code, response.message)) {
                                    logout(owner)
                                } else {
                                    showToast(response.message)
                                }
                            }
                        } catch (e: Exception) {
                            dismissProgress()
                            showToast(e.toString())
                        }
                    }
                } else {
                    dismissProgress()
                    showToast("网络连接失败")
                }

            }
        }
    }

}
