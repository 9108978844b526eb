/*
 * Holds app-wide helpers for login state, logout, fetching the user profile, toasts, colors, theme
 * attributes, phone validation and click listeners. Login state lives in preferences: a non-empty
 * "phone" means logged in, and "token" is sent as a header when fetching user info. logout clears
 * both values, then calls getUserBean, which asks the server for user info without a token and
 * stores any token and UserBean it returns.
 */
package app.theme

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.accountbook.api.AccountBookClient
import app.util.common.BillCache
import app.common.billmonth.MainThreadRunner
import app.util.common.PrefsHelper
import com.rentevo.xxssddw.bjjjhjj.LoginActivity
import com.fgujgf.mmmffdd.EventMessage
import com.fgujgf.mmmffdd.UserBean
import com.core.app.App
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

val PERMISSIONS = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

fun Activity.loadNative(viewGroup: ViewGroup, style: Int = 0) {
}

fun Activity.loadDefaultReward(callback: (() -> Unit)?) {
    callback?.invoke()
}

fun Activity.loadFull(callback: (() -> Unit)?) {
    callback?.invoke()
}

fun loadInterstitialAd(activity: Activity, callback: (() -> Unit)?) {
    callback?.invoke()
}

/**
 * 检查登录状态
 * @receiver FragmentActivity
 * @param fromTag 认证来源
 * @param action 已登录时执行的回调
 * @return Boolean 是否已登录
 */
fun FragmentActivity.checkLogin(fromTag: Int = 0, action: (() -> Unit)? = null): Boolean {
    // The result reflects the state at call time; opening LoginActivity does not change the
    // returned value.
    val loggedIn = isLoggedIn()
    if (loggedIn) action?.invoke()
    else startActivity<LoginActivity>("fromTag" to fromTag)
    return loggedIn
}

/**
 * 检查登录状态
 * @return Boolean true 是已登录 false 是未登录
 */
fun isLoggedIn(): Boolean = hasPhoneBound()

/**
 * 检查是否绑定手机号
 * @return Boolean true 是已绑定 false 是未绑定
 */
fun hasPhoneBound(): Boolean {
    // A null or empty stored phone counts as logged out.
    val telNumber = PrefsHelper.get("phone")
    return !telNumber.isNullOrEmpty()
}

/**
 * 用户登出
 * @param activity Activity?
 */
fun logout(activity: Activity?) {
    // The token is cleared before getUserBean runs, so that request goes out with an empty header.
    PrefsHelper.prefs().put("token", "")
    PrefsHelper.put("phone", "")
    UserManager.getInstance().userBean = null
    EventBus.getDefault().post(EventMessage(-1))
    BillCache.getInstance().clear()
    showToast("登录失效，请重新登录")
    getUserBean()
    activity?.finish()
}

/**
 * 获取用户信息并保存
 */
fun getUserBean() {
    val header = mutableMapOf<String, Any>()
    val token = PrefsHelper.prefs().getString("token", "")
    // The token header is added only when a token is stored.
    if (token.isNotEmpty()) {
        header["token"] = token
    }
    CoroutineScope(Dispatchers.Main).launch {
        try {
            val api = AccountBookClient(1).accountBookApi
            val response = api.touristsRegisterOrGetInfo(header)
            // Nothing is stored unless the code is 200 and data is non-null; failures are shown as
            // a toast with the exception text.
            if (response.code == 200 && response.data != null) {
                PrefsHelper.prefs().put("token", (response.data as UserBean).token)
                UserManager.getInstance().userBean = response.data as UserBean
            }
        } catch (e: Exception) {
            showToast(e.toString())
        }
    }
}

// 获取 View 的颜色
fun View.color(colorId: Int): Int {
    return this.context.color(colorId)
}

// 获取 Context 的颜色
fun Context.color(colorId: Int): Int {
    return ContextCompat.getColor(this, colorId)
}

//Resources.Theme 提供获取主题属性的方法
fun TypedValue.resourceId(attributeId: Int, theme: Resources.Theme): Int {
    // 根据属性 ID 尝试获取该属性的值，并将结果存储到 TypedValue 中。
    theme.resolveAttribute(attributeId, this, true)
    // 从 TypedValue 中获取解析后的资源 ID。
    return this.resourceId
}

fun showToast(str: String) {
    MainThreadRunner.post {
        // Uses the application context, so no activity is needed.
        Toast.makeText(App.context, str, Toast.LENGTH_LONG).show()
    }
}

//手机号码验证
fun isValidPhone(mobiles: String?): Boolean {
    return try {
        // Matches 11 digits: a leading 1, then 3 to 9, then nine more; "13800000000" passes,
        // "12800000000" fails. A null input makes matcher throw, which returns false.
        val p = Pattern.compile("^1[3-9]\\d{9}\$")
        val matcher = p.matcher(mobiles)
        matcher.matches()
    } catch (e: Exception) {
        false
    }
}


//点击事件
inline fun <T : View> T.click(crossinline block: (T) -> Unit) {
    // The listener receives a plain View, so it is cast back to the receiver type T.
    setOnClickListener { block(it as T) }
}


fun isLoginRequired(code: Int, msg: String): Boolean {
    return code == 501 && msg.isNotEmpty() && msg == "请先登录"
}
