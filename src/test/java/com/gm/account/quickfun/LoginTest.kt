/*
 * Robolectric tests of login by SMS code, of rejecting a malformed phone number or a wrong code,
 * and of the web page activity loading the URL in its extras. Codes are read from
 * rule.server.smsCodes, which is keyed by phone, and a test waits for the code before it types it.
 */
package com.gm.account.quickfun

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import android.webkit.WebView
import app.accountbook.api.AccountBookClient
import app.theme.UserManager
import app.theme.isLoggedIn
import com.app.ui.web.WebViewActivity
import com.rentevo.xxssddw.bjjjhjj.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val rule = ServerRule()

    private val phone = "13800138000"

    /**
     * fromTag 1 is the same extra the settings avatar passes when it opens login.
     */
    private fun openLogin() = Robolectric.buildActivity(LoginActivity::class.java, Intent().putExtra("fromTag", 1)).setup().get()

    private fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun LoginActivity.tap(id: Int) = findViewById<TextView>(id).performClick()

    @Test
    fun logsInWithTheSmsCodeAndSendsTheTokenAfterwards() {
        val login = openLogin()
        login.type(R.id.et_phone, phone)
        login.tap(R.id.tv_get_code)
        waitFor { rule.server.smsCodes[phone] != null }
        login.type(R.id.et_code, rule.server.smsCodes[phone]!!)
        login.tap(R.id.tv_login)
        // A successful login finishes the activity.
        waitFor { login.isFinishing }

        assertTrue(isLoggedIn())
        assertEquals(phone, UserManager.getInstance().userBean?.phoneNumber)
        // A fresh client call made after login returns the logged-in phone, so later requests
        // carry the stored token.
        val next = runBlocking { AccountBookClient(1).accountBookApi.touristsRegisterOrGetInfo(HashMap()) }
        assertEquals(phone, next.data?.phoneNumber)
    }

    @Test
    fun aWrongCodeOrABadPhoneShowsItsMessageAndStaysLoggedOut() {
        val login = openLogin()
        // A 7-digit number is refused before any code is requested, so no code reaches the server.
        login.type(R.id.et_phone, "1380013")
        login.tap(R.id.tv_get_code)
        waitFor { ShadowToast.getTextOfLatestToast() == "请输入正确的手机号" }
        assertTrue(rule.server.smsCodes.isEmpty())

        login.type(R.id.et_phone, phone)
        login.tap(R.id.tv_get_code)
        waitFor { rule.server.smsCodes[phone] != null }
        // Picks a code that surely differs from the real one: "000000", or "111111" if "000000"
        // happens to be the code sent.
        login.type(R.id.et_code, "000000".takeIf { it != rule.server.smsCodes[phone] } ?: "111111")
        login.tap(R.id.tv_login)
        waitFor { ShadowToast.showedToast("验证码错误") }
        assertFalse(login.isFinishing)
        assertFalse(isLoggedIn())
    }

    @Test
    fun webPageLoadsTheUrlItIsGiven() {
        val url = rule.server.url + "protocol/privacy.html"
        val page = Robolectric.buildActivity(WebViewActivity::class.java,
            Intent().putExtra("url", url).putExtra("title", "隐私协议")).setup().get()
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals("隐私协议", page.findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
