/*
 * Splash screen that waits for privacy consent and then hands off to either the privacy lock
 * screen or the main screen. On start it refreshes the stored agreement URLs. If consent is
 * already saved, it schedules the handoff at once; otherwise it shows the consent dialog, and
 * agreeing leads to the same handoff. The handoff runs 3000 ms later through a shared Handler, and
 * onDestroy clears that Handler so startMain cannot run after the activity is destroyed. Back
 * presses are swallowed throughout.
 */
package com.gm.account.quickfun.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import com.account.app.ui.lock.PrivacyPasswordActivity
import com.app.main.MainActivity
import com.app.ui.base.BaseActivity
import com.core.app.App
import com.gm.account.quickfun.R
import app.config.core.AgreementPrefs
import app.accountbook.api.AccountBookClient
import app.theme.isLoggedIn
import app.util.common.BillCache
import android.app.Dialog
import app.utils.api.ChannelUtil
import app.util.common.PrefsHelper
import common.widget.dialog.privacy.agreement.consent.prompt.PrivacyDialogListener
import common.widget.dialog.privacy.agreement.consent.prompt.PrivacyDialogs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : BaseActivity() {
    /**
     * Shared by scheduleStartMain and onDestroy; passing null to removeCallbacksAndMessages drops
     * every pending message, including startMainRunnable.
     */
    val handler = Handler()
    val startMainRunnable = Runnable { startMain() }
    var dialog: Dialog? = null

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun initData() = Unit

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun onInitState(savedInstanceState: Bundle?) {
        // The URL refresh starts before the consent check, so the stored links can change while
        // the dialog is on screen.
        getAgreementList()

        if (AgreementPrefs.agreementStatus) {
            scheduleStartMain()
            return
        }

        PrivacyDialogs.show(this, object : PrivacyDialogListener {
            override fun onAgree() {
                // Consent is saved before the app-level initialization, so a later launch takes
                // the early branch above and skips the dialog.
                AgreementPrefs.agreementStatus = true
                (App.getContext() as App).initAfterAgreement()
                scheduleStartMain()
            }

            override fun onDisagree() {
                // Consent is not saved here, so the next launch shows the dialog again.
                finish()
            }
        })
    }

    fun getAgreementList() {
        val channel: String = ChannelUtil.channel(this)
        // The baidu channel uses fixed agreement pages instead of the server list.
        if (channel.contains("baidu")) {
            PrefsHelper.putString("privacy_agreement", "https://h5.agreement-host.example/protocol-config/kqjz/a08883692ef54ea5b640ed6c2bf0b44c.html")
            PrefsHelper.putString("user_agreement", "https://h5.agreement-host.example/protocol-config/kqjz/7f0220a1fd1a4dffbf2c4ead60e38327.html")
            PrefsHelper.putString("sdk_list_agreement", "https://h5.agreement-host.example/protocol-config/kqjz/422d7ea39afe448898c771c2d5652ef5.html")
            PrefsHelper.putString("detailed_list_agreement", "https://h5.agreement-host.example/protocol-config/kqjz/30e43258fc7541edb9b37721a28d9364.html")
            return
        }

        // The scope is not tied to the activity, so the request may finish after the splash has
        // closed.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = AccountBookClient(1)
                    .accountBookApi
                    .getConfig()

                // Values are written only on code 200 with non-null data, matched by protocolType
                // (1, 2, 7, 8); null entries and other types are skipped, so a list with types 1
                // and 5 updates only privacy_agreement.
                if (response.code == 200 && response.data != null) {
                    response.data.forEach {
                        if (it?.protocolType == 1) {
                            PrefsHelper.putString("privacy_agreement", it.protocolUrl)
                        }
                        if (it?.protocolType == 2) {
                            PrefsHelper.putString("user_agreement", it.protocolUrl)
                        }
                        if (it?.protocolType == 7) {
                            PrefsHelper.putString("sdk_list_agreement", it.protocolUrl)
                        }
                        if (it?.protocolType == 8) {
                            PrefsHelper.putString("detailed_list_agreement", it.protocolUrl)
                        }
                    }
                }
            } catch (e: Exception) {
                // Failures leave the stored agreement URLs unchanged.
            }
        }
    }

    fun scheduleStartMain() {
        dialog?.dismiss()
        handler.postDelayed(startMainRunnable, 3000)
    }

    fun startMain() {
        // A privacy password set by a logged-in user locks the app: the lock opens the main screen.
        if (isLoggedIn() && !BillCache.get<String>("pass").isNullOrEmpty()) {
            startActivity(Intent(this, PrivacyPasswordActivity::class.java)
                .putExtra(if (BillCache.get<Boolean>("isHand") == true) "isHand" else "isCode", true))
            return finish()
        }
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("type", 1)
        startActivity(intent)
        // Finishing the splash keeps Back on the main screen from returning to it.
        finish()
    }
}
