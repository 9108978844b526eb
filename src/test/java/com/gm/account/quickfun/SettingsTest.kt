/*
 * Robolectric tests of the settings and user-info screens. Settings rows open their pages or
 * refuse while logged out. Exit login and account cancellation drop the session on the server and
 * show the logged-out state. The head picture loads from the user's path, and the nickname dialog
 * returns its result. LedgerAtLogout subscribes to EventMessage to capture the local ledger at the
 * moment tag -1 is posted, which shows whether the ledger was cleared before that event.
 */
package com.gm.account.quickfun

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.theme.UserManager
import app.theme.getUserBean
import app.theme.isLoggedIn
import app.util.common.BillCache
import app.util.common.PrefsHelper
import com.fgujgf.mmmffdd.DailyBill
import com.fgujgf.mmmffdd.EventMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.app.ui.web.WebViewActivity
import com.daltavo.app.ui.setting.SettingActivity
import com.obrotec.app.anim.FeedbackActivity
import com.obrotec.app.ui.user.UserInfoActivity
import com.rentevo.xxssddw.bjjjhjj.LoginActivity
import com.rentevo.xxssddw.vmmbj.logout.LogoutActivity
import com.rentevo.xxssddw.vmmbj.tiiiuou.SecuritySettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val rule = ServerRule()

    private fun open() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    /**
     * Consumes the next started intent, or returns null when nothing was started.
     */
    private fun Activity.next() = shadowOf(this).nextStartedActivity

    /** What the local ledger holds when the logout (-1) is told. */
    class LedgerAtLogout {
        /**
         * The non-null default lets a later null prove both that the -1 event arrived and that the
         * ledger was already gone then.
         */
        var ledger: Any? = "not told"

        @Subscribe
        fun on(message: EventMessage) {
            if (message.tag == -1) ledger = BillCache.get<Any>("billInfoList")
        }
    }

    @Test
    fun rowsOpenTheirPagesAndExitLoginShowsTheLoggedOutState() {
        val user = rule.login()
        val token = user.token
        // The agreement URLs are placed in prefs before the screen opens, so each row is expected
        // to pass its own URL on as the "url" extra.
        for (key in listOf("user_agreement", "privacy_agreement", "sdk_list_agreement", "detailed_list_agreement")) {
            PrefsHelper.putString(key, rule.server.url + "protocol/$key.html")
        }
        val settings = open()
        assertEquals(user.nickname, settings.text(R.id.tv_name))
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.tv_exit_login).visibility)

        val pages = mapOf(R.id.rl_xy to "user_agreement", R.id.cl_privacy to "privacy_agreement",
            R.id.rl_sdk to "sdk_list_agreement", R.id.rl_detailed to "detailed_list_agreement")
        for ((row, key) in pages) {
            settings.tap(row)
            val page = settings.next()
            assertEquals(WebViewActivity::class.java.name, page.component?.className)
            assertEquals(rule.server.url + "protocol/$key.html", page.getStringExtra("url"))
        }
        settings.tap(R.id.cl_help)
        assertEquals("帮助", settings.next().getStringExtra("title"))
        settings.tap(R.id.cl_opinion)
        assertEquals(FeedbackActivity::class.java.name, settings.next().component?.className)
        settings.tap(R.id.cl_pass)
        assertEquals(SecuritySettingsActivity::class.java.name, settings.next().component?.className)

        // Exit login needs the dialog's confirmation. The server then drops the token, and the
        // screen returns to its logged-out labels with the exit button hidden.
        settings.tap(R.id.tv_exit_login)
        tapDialog(R.id.tv_sure)
        waitFor { settings.text(R.id.tv_name) == "登录账号" }
        assertNull(rule.server.userByToken(token))
        assertFalse(isLoggedIn())
        assertEquals(View.GONE, settings.findViewById<View>(R.id.tv_exit_login).visibility)
        assertEquals("点击头像登录", settings.text(R.id.tv_login_tip))
    }

    @Test
    fun cancelAccountRemovesTheUserAndExits() {
        val user = rule.login()
        val settings = open()
        settings.tap(R.id.rl_account_unregist)
        // Cancelling the account takes two confirmations, the second in a dialog titled "确认注销".
        // The user is removed on the server, and after a further 2 s of looper time the activity
        // finishes.
        tapDialog(R.id.tv_sure)
        assertEquals("确认注销", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text.toString())
        tapDialog(R.id.tv_sure)
        waitFor { ShadowToast.getTextOfLatestToast() == "已注销，3s后将自动退出应用" }
        assertFalse(rule.server.users.containsKey(user.id))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(settings.isFinishing)
        assertFalse(isLoggedIn())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theUsersHeadPictureShows() {
        val user = rule.login()
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "head.png")
        // A 40×40 solid blue PNG is written to the cache directory, and its path is set on the
        // server's user. getUserBean() then refreshes the user held by UserManager.
        picture.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        user.headPicture = picture.path
        getUserBean()
        waitFor { UserManager.getInstance().userBean?.headPicture == picture.path }
        val head = open().findViewById<ImageView>(R.id.iv_head)
        // A blue centre pixel shows the image view loaded that file.
        waitFor { (head.drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) } == Color.BLUE }
    }

    @Test
    fun loggedOutSecuritySettingsAsksToLogInAndTheAvatarOpensLogin() {
        val settings = open()
        assertEquals("登录账号", settings.text(R.id.tv_name))
        // Logged out, the cancel-account row is hidden and security settings is refused with a
        // toast before any activity starts. The avatar opens login with fromTag 1.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.rl_account_unregist).visibility)
        settings.tap(R.id.cl_pass)
        waitFor { ShadowToast.getTextOfLatestToast() == "请先登录" }
        assertNull(settings.next())
        settings.tap(R.id.iv_head)
        val login = settings.next()
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertEquals(1, login.getIntExtra("fromTag", 0))
    }

    @Test
    fun userInfoChangesTheNicknameAndExitsLogin() {
        val user = rule.login()
        val info = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        assertEquals(user.id.toString(), info.text(R.id.tv_id))
        info.tap(R.id.tv_name)
        // The new name must reach the server's user, the label and a result 1000 carrying the
        // "name" extra.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_name).setText("记账达人")
        tapDialog(R.id.tv_sure)
        waitFor { shadowOf(info).resultCode == 1000 }
        assertEquals("记账达人", user.nickname)
        assertEquals("记账达人", info.text(R.id.tv_name))
        assertEquals("记账达人", shadowOf(info).resultIntent.getStringExtra("name"))

        val token = user.token
        info.tap(R.id.tv_exit_login)
        tapDialog(R.id.tv_sure)
        waitFor { info.isFinishing }
        assertNull(rule.server.userByToken(token))
        assertFalse(isLoggedIn())
    }

    @Test
    fun userInfoCancelsTheAccountThroughTheNoticePage() {
        val user = rule.login()
        // A non-empty ledger is cached first, so a null seen at the -1 event shows it was cleared
        // by then.
        BillCache.put("billInfoList", arrayListOf(DailyBill()))
        val told = LedgerAtLogout().also { EventBus.getDefault().register(it) }
        val info = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        info.tap(R.id.tv_logout_account)
        // The notice page is started for result 1000. Confirming twice there cancels the account,
        // clears the token pref to "" and returns 1000, and delivering that result finishes the
        // user-info page.
        val started = shadowOf(info).nextStartedActivityForResult
        assertEquals(1000, started.requestCode)
        val notice = Robolectric.buildActivity(LogoutActivity::class.java, started.intent).setup().get()
        notice.tap(R.id.tv_sure)
        tapDialog(R.id.tv_sure)
        waitFor { notice.isFinishing }
        assertEquals("注销账户成功", ShadowToast.getTextOfLatestToast())
        assertFalse(rule.server.users.containsKey(user.id))
        assertEquals("", PrefsHelper.getString("token"))
        assertNull(told.ledger)
        assertEquals(1000, shadowOf(notice).resultCode)
        shadowOf(info).receiveResult(started.intent, 1000, Intent())
        assertTrue(info.isFinishing)
    }
}
