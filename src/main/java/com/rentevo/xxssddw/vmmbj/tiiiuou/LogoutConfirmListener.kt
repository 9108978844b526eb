/*
 * Handles the confirm tap of the logout dialog by logging an analytics event and sending the
 * stored token to the account API's outAccount call on a main-thread coroutine. On code 200 the
 * saved phone is cleared, the token and user the server returns replace the current ones,
 * EventMessage(-1) is posted, the bill cache is emptied and getUserBean() runs. Other codes either
 * go through logout(activity) when isLoginRequired accepts them or show the server message. No
 * network, or any thrown exception, dismisses the progress and shows a toast.
 */
package com.rentevo.xxssddw.vmmbj.tiiiuou

import app.accountbook.api.AccountBookClient
import com.daltavo.app.ui.setting.SettingActivity
import app.theme.showToast
import app.theme.isLoginRequired
import app.theme.logout
import app.theme.getUserBean
import app.theme.UserManager
import app.accountbook.api.ApiClient
import app.util.common.BillCache
import app.util.common.NetworkUtils
import app.util.common.PrefsHelper
import com.fgujgf.mmmffdd.EventMessage
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import app.dialog.ConfirmDialog

class LogoutConfirmListener(private val activity: SettingActivity) : ConfirmDialog.OnConfirmListener {
    override fun onConfirm() {
        MobclickAgent.onEvent(activity, "exitLogin")
        val requestBody = LinkedHashMap<String, Any>()
        requestBody["token"] = PrefsHelper.getInstance().getString("token", "")
        if (NetworkUtils.isNetworkAvailable()) {
            // The launched job is kept on the activity's logoutJob field.
            activity.logoutJob =
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        // 发起请求
                        val result = AccountBookClient(1).accountBookApi.outAccount(requestBody)
                        // Dismissing here, before the code check, hides the progress on every
                        // response branch.
                        activity.dismissProgress()
                        if (result.code == 200) {
                            // 退出登录
                            PrefsHelper.putString("phone", "")
                            PrefsHelper.getInstance()
                                .putString("token", result.data!!.token)
                            UserManager.getInstance().userBean = result.data
                            EventBus.getDefault().post(EventMessage(-1));
                            BillCache.getInstance().clear()
                            getUserBean()
                        } else if (isLoginRequired(result.code, result.message)) {
                            logout(activity) // 重新登录
                        } else {
                            showToast(result.message)
                        }
                    } catch (e: Exception) {
                        // 处理异常
                        activity.dismissProgress()
                        // Any failure, network or parsing, reaches the user only as the
                        // exception's toString.
                        showToast("${e.toString()}")
                    }
                }
        } else {
            // Offline, no request is made and the job field is left as it was.
            activity.dismissProgress()
            showToast("网络连接失败")
        }
    }
}
