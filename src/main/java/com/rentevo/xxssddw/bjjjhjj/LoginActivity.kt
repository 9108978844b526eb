/*
 * Both buttons read the same phone field and share one phone check. The screen only asks the view
 * model for work; the results come back through the three LiveData observers set in onInitState.
 * The SMS request also carries the fromTag extra as text, "0" when absent.
 */
package com.rentevo.xxssddw.bjjjhjj

import android.os.Bundle
import androidx.lifecycle.Observer
import app.account.LoginRepository
import app.sms.auth.request.SmsRepository
import app.theme.UserManager
import app.theme.click
import app.theme.isValidPhone
import app.theme.showToast
import app.util.common.PrefsHelper
import com.app.ui.base.BaseViewModelActivity
import com.fgujgf.mmmffdd.EventMessage
import com.gm.account.quickfun.R
import com.mirolin.repository.LoginViewModel
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus

/**
 * Login by phone and SMS code (extra fromTag: where the login was asked for). On success the
 * session is stored, EventMessage(1) is posted and the screen closes.
 */
class LoginActivity : BaseViewModelActivity<LoginViewModel>() {

    override fun getLayoutId() = R.layout.activity_login

    override fun createViewModel() = LoginViewModel(LoginRepository(SmsRepository()))

    override fun bindListeners() {
        iv_back.click { finish() }
        tv_get_code.click {
            val phone = et_phone.text.toString().trim()
            // An invalid number only shows a toast, and no request is sent.
            if (!isValidPhone(phone)) showToast("请输入正确的手机号")
            else getViewModel().getSMS(HashMap(), phone, intent.getIntExtra("fromTag", 0).toString())
        }
        tv_login.click {
            val phone = et_phone.text.toString().trim()
            val code = et_code.text.toString().trim()
            when {
                !isValidPhone(phone) -> showToast("请输入正确的手机号")
                // The code is only checked for being non-empty after trimming; its format is left
                // to the server.
                code.isEmpty() -> showToast("请输入验证码")
                else -> getViewModel().login(HashMap(), phone, code)
            }
        }
    }

    override fun onInitState(savedInstanceState: Bundle?) {
        getViewModel().smsResult.observe(this, Observer { showToast("短信发送成功") })
        getViewModel().errorMessage.observe(this, Observer { showToast(it ?: "") })
        // A null login result is ignored, so only a real user stores a session and closes the
        // screen.
        getViewModel().loginResult.observe(this, Observer { user ->
            if (user == null) return@Observer
            PrefsHelper.putString("token", user.token)
            // Falls back to the typed number when the returned user has no phone number.
            PrefsHelper.putString("phone", user.phoneNumber ?: et_phone.text.toString().trim())
            UserManager.getInstance().userBean = user
            // Posted before finish, so subscribers learn of the login while this screen is still
            // closing.
            EventBus.getDefault().post(EventMessage(1))
            finish()
        })
    }

    override fun initData() {}
}
