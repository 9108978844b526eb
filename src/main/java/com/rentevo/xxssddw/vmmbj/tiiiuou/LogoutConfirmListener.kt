package com.rentevo.xxssddw.vmmbj.tiiiuou

import app.accountbook.api.ApiServiceFactory
import app.theme.AdAndLoginKt
import app.accountbook.api.ApiClient
import app.util.base.BillCache
import app.util.base.NetworkUtils
import app.util.base.PrefsHelper
import app.util.base.SpUtils
import com.common.event.EventMessage
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import app.dialog.base.Dialog2

class LogoutConfirmListener(private val activity: SettingsActivity) : Dialog2.OnConfirmListener {
    override fun sure() {
        MobclickAgent.onEvent(activity, "exitLogin")
        val requestBody = LinkedHashMap<String, Any>()
        // A missing token is sent as an empty string.
        requestBody["token"] = PrefsHelper.getInstance().getString("token", "")
        // Connectivity is checked once here; later request failures end in the catch block.
        if (NetworkUtils.isNetworkAvailable()) {
            // The job is kept on the activity, but this scope is not bound to any lifecycle.
            activity.logoutJob =
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        // 发起请求
                        val result = ApiServiceFactory(1).create().outAccount(requestBody)
                        // The progress indicator is dismissed on every path, including offline and
                        // exceptions.
                        activity.dismissProgress()
                        if (result.code == 200) {
                            // 退出登录
                            SpUtils.putString("phone", "")
                            // The token is replaced with the one the server returns, not cleared.
                            PrefsHelper.getInstance()
                                .putString("token", result.data.token)
                            ApiClient.getInstance().userInfo = result.data
                            // Posted only after the token and user info have been replaced.
                            EventBus.getDefault().post(EventMessage(-1));
                            BillCache.getInstance().clear()
                            AdAndLoginKt.fetchUserBean()
                        } else if (AdAndLoginKt.isLoginRequired(result.code, result.message)) {
                            AdAndLoginKt.PERMISSIONS(activity) // 重新登录
                        } else {
                            AdAndLoginKt.showToast(result.message)
                        }
                    } catch (e: Exception) {
                        // 处理异常
                        activity.dismissProgress()
                        AdAndLoginKt.showToast("${e.toString()}")
                    }
                }
        } else {
            activity.dismissProgress()
            AdAndLoginKt.showToast("网络连接失败")
        }
    }
}
