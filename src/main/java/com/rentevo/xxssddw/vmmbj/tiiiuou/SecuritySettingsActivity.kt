/*
 * Shows and edits the user's security settings: a privacy-password switch, a fingerprint switch
 * and a secure-mobile row. refreshUser fetches the settings from the server on the main
 * dispatcher. It fills the phone label and the privacy switch, caches the password under "pass",
 * then syncs the fingerprint switch from the cached "isHand" flag. Setting isChecked in code fires
 * the same listeners as a tap, so before each such change the matching allowed flag is set false,
 * and only if the value will really change. EventBus messages, registered in onInitState and
 * unregistered in onDestroy, let other screens request a refresh, a password reset or a
 * fingerprint resync.
 */
package com.rentevo.xxssddw.vmmbj.tiiiuou

import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.accountbook.api.AccountBookClient
import app.theme.logout
import app.theme.isLoginRequired
import app.theme.showToast
import app.util.common.BillCache
import app.util.common.NetworkUtils
import common.util.core.StatusBarTheme
import com.account.app.ui.lock.PrivacyPasswordActivity
import app.dialog.TipDialog
import com.app.ui.base.BaseActivity
import com.fgujgf.mmmffdd.EventMessage
import com.gm.account.quickfun.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick

class SecuritySettingsActivity : BaseActivity() {

    /**
     * Set by refreshUser; it decides whether turning the privacy switch on opens
     * PrivacyPasswordActivity or shows a dialog.
     */
    var hasSecureMobile = false
    var tipDialog: TipDialog? = null
    // false while the next change of sw_privacy is made by code and has to be ignored
    var privacyToggleAllowed = true
    // false while the next change of sw_hand is made by code and has to be ignored
    var fingerprintToggleAllowed = true
    /**
     * Last privacy password received from the server; it is also written to BillCache under
     * "pass".
     */
    var password = ""
    var secureMobile = ""

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        // Tag 1 refetches everything, tag 2 clears the password and turns fingerprint off, and tag
        // 3 resyncs the fingerprint switch from the cache.
        when (message.tag) {
            1 -> refreshUser()
            2 -> {
                password = ""
                // Re-arms the privacy listener so that a flag left false after the password screen
                // was opened cannot swallow the next tap.
                privacyToggleAllowed = true
                // Disarms only when the switch is checked, because setting false on an unchecked
                // switch fires no callback. For example, checked gives false here, and the change
                // below is then skipped and resets the flag to true.
                fingerprintToggleAllowed = !findViewById<Switch>(R.id.sw_hand).isChecked
                findViewById<Switch>(R.id.sw_hand).isChecked = false
                BillCache.getInstance().put("pass", password)
                BillCache.getInstance().put("isHand", false)
            }
            3 -> {
                // Same equality rule: the flag goes false only when the cached value differs from
                // the switch, so exactly the one callback it causes is skipped.
                fingerprintToggleAllowed = findViewById<Switch>(R.id.sw_hand).isChecked ==
                        BillCache.getInstance().get("isHand", false) as Boolean
                findViewById<Switch>(R.id.sw_hand).isChecked =
                        BillCache.getInstance().get("isHand", false) as Boolean
            }
        }
    }

    override fun onInitState(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        StatusBarTheme.setStatusBarPadding(this, findViewById<ConstraintLayout>(R.id.rl_top))
        StatusBarTheme.setDarkFont(this, false)

        findViewById<ImageView>(R.id.iv_back).onClick { finish() }

        val fingerprintManager = getSystemService(FingerprintManager::class.java)

        findViewById<Switch>(R.id.sw_privacy).onCheckedChange { _, isChecked ->
            if (!privacyToggleAllowed) {
                privacyToggleAllowed = true
                return@onCheckedChange
            }
            // Passes the pre-tap state (!isChecked) to the password screen, then ignores the next
            // change to this switch.
            if (hasSecureMobile) {
                startActivity(
                    Intent(this@SecuritySettingsActivity, PrivacyPasswordActivity::class.java).apply {
                        putExtra("isChecked", !isChecked)
                    }
                )
                privacyToggleAllowed = false
            } else {
                // Builds a new dialog only when none exists or the old one is hidden, so repeated
                // taps reuse a visible dialog instead of stacking them.
                if (tipDialog == null || tipDialog?.isShowing == false) {
                    tipDialog =
                        TipDialog(this@SecuritySettingsActivity, "请先设置安全手机，以便忘记隐私密码时可进行重置", "")
                }
                tipDialog?.show()
                privacyToggleAllowed = false
                // Reverts the tap; the flag was set first so the listener ignores this revert.
                findViewById<Switch>(R.id.sw_privacy).isChecked = false
            }
        }

        findViewById<Switch>(R.id.sw_hand).onCheckedChange { _, isChecked ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return@onCheckedChange
            if (!fingerprintToggleAllowed) {
                fingerprintToggleAllowed = true
                return@onCheckedChange
            }
            // Checks run in order: no manager, no hardware, then no enrolled fingerprints. Each
            // failure forces the switch off with the flag armed.
            if (fingerprintManager == null) {
                showToast("该设备暂不支持指纹功能")
                findViewById<Switch>(R.id.sw_hand).isChecked = false
                fingerprintToggleAllowed = false
                return@onCheckedChange
            }
            if (!fingerprintManager.isHardwareDetected) {
                showToast("该设备暂不支持指纹功能")
                findViewById<Switch>(R.id.sw_hand).isChecked = false
                fingerprintToggleAllowed = false
                return@onCheckedChange
            }
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                findViewById<Switch>(R.id.sw_hand).isChecked = false
                fingerprintToggleAllowed = false
                showToast("请先给此设备添加指纹")
                return@onCheckedChange
            }
            // Turning fingerprint on requires the privacy switch to be on; turning it off is never
            // blocked here.
            if (isChecked && !findViewById<Switch>(R.id.sw_privacy).isChecked) {
                fingerprintToggleAllowed = false
                findViewById<Switch>(R.id.sw_hand).isChecked = false
                showToast("请先开启隐私密码，以便指纹验证失败可用隐私密码验证")
                return@onCheckedChange
            }
            // Reached only after every check passes; refreshUser and tag 3 restore the switch from
            // this value.
            BillCache.getInstance().put("isHand", isChecked)
        }

        findViewById<ConstraintLayout>(R.id.cl_phone).onClick {
            tipDialog = if (hasSecureMobile) {
                TipDialog(this@SecuritySettingsActivity, "安全手机用于忘记隐私密码时可进行重置操作", secureMobile)
            } else {
                TipDialog(this@SecuritySettingsActivity, "安全手机用于忘记隐私密码时可进行重置操作", secureMobile)
            }
            if (tipDialog?.isShowing == false) tipDialog?.show()
        }
    }

    override fun initData() {
        refreshUser()
        getSystemService(FingerprintManager::class.java)
    }

    override fun getLayoutId(): Int = 2131492909

    /**
     * Shows progress, and without a network it shows a toast and makes no request.
     */
    fun refreshUser() {
        showProgress(2131755082)
        if (NetworkUtils.isNetworkAvailable()) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = AccountBookClient(1).accountBookApi.queryUserSecureSetting()
                    dismissProgress()
                    // 200 updates the views, login-required codes log the user out, and any other
                    // code shows the server message.
                    if (response.code == 200) {
                        val detail = response.data
                        if (detail != null) {
                            if (TextUtils.isEmpty(detail.secureMobile)) {
                                hasSecureMobile = false
                                findViewById<TextView>(R.id.tv_phone).text = "未设置"
                            } else {
                                hasSecureMobile = true
                                findViewById<TextView>(R.id.tv_phone).text = detail.secureMobile
                            }
                            // Disarms only if the switch will actually change, so no user tap is
                            // swallowed.
                            privacyToggleAllowed =
                                findViewById<Switch>(R.id.sw_privacy).isChecked == !TextUtils.isEmpty(detail.privacyPassword)
                            findViewById<Switch>(R.id.sw_privacy).isChecked =
                                !TextUtils.isEmpty(detail.privacyPassword)
                            password = detail.privacyPassword
                            BillCache.getInstance().put("pass", password)
                            secureMobile = detail.secureMobile
                        } else {
                            hasSecureMobile = false
                            findViewById<TextView>(R.id.tv_phone).text = "未设置"
                        }
                    } else if (isLoginRequired(response.code, response.message)) {
                        logout(this@SecuritySettingsActivity)
                    } else {
                        showToast(response.message)
                    }
                } catch (error: Exception) {
                    dismissProgress()
                    showToast(error.toString())
                }
                // Runs after success, server error or exception, so the fingerprint switch is
                // resynced whenever a request was made.
                fingerprintToggleAllowed = findViewById<Switch>(R.id.sw_hand).isChecked ==
                        BillCache.getInstance().get("isHand", false) as Boolean
                findViewById<Switch>(R.id.sw_hand).isChecked =
                    BillCache.getInstance().get("isHand", false) as Boolean
            }
        } else {
            dismissProgress()
            showToast("网络连接失败")
        }
    }
}
