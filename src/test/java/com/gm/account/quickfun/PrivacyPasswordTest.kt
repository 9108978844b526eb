/*
 * Robolectric tests of the privacy PIN lock. PrivacyPasswordActivity picks its mode from intent
 * extras: create and confirm, cancel, unlock ("isCode"), and fingerprint ("isHand").
 * SecuritySettingsActivity's switches start that activity and reflect what the server holds. The
 * server keeps PINs in rule.server.security.privacyPasswords, keyed by user id, so tests seed or
 * read that map directly. lock() waits until the activity has fetched the stored PIN before
 * typing, and started() waits for then consumes each started intent.
 */
package com.gm.account.quickfun

import android.app.Activity
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.account.app.ui.lock.PrivacyPasswordActivity
import app.config.core.AgreementPrefs
import app.util.common.BillCache
import com.app.main.MainActivity
import com.gm.account.quickfun.ui.splash.SplashActivityZs
import com.fgujgf.mmmffdd.EventMessage
import com.rentevo.xxssddw.vmmbj.tiiiuou.SecuritySettingsActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PrivacyPasswordTest {
    @get:Rule
    val rule = ServerRule()

    /** The EventBus tags posted. */
    class Events {
        // Tags are recorded in posting order for as long as the instance is registered.
        val tags = ArrayList<Int>()

        @Subscribe
        fun on(message: EventMessage) {
            tags += message.tag
        }
    }

    private val keys = listOf(R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9)

    /**
     * it - '0' turns a digit character into its key index, so '7' taps keys[7]. Only digits are
     * valid input.
     */
    private fun Activity.type(pin: String) = pin.forEach { tap(keys[it - '0']) }

    private fun security() = Robolectric.buildActivity(SecuritySettingsActivity::class.java).setup().get()

    /** The lock as the extras select it, once it has read the password the server holds. */
    private fun lock(intent: Intent, hasPassword: Boolean = true): PrivacyPasswordActivity {
        val lock = Robolectric.buildActivity(PrivacyPasswordActivity::class.java, intent).setup().get()
        if (hasPassword) waitFor { lock.getSavedPin().isNotEmpty() }
        return lock
    }

    /**
     * peek does not consume the intent, while nextStartedActivity does, so each call returns a
     * newly started activity once.
     */
    private fun Activity.started(): Intent {
        waitFor { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun setsAPasswordInSecuritySettingsAndTheNextStartAsksForIt() {
        val user = rule.login()
        val settings = security()
        waitFor { settings.text(R.id.tv_phone) == "13800138000" }
        settings.tap(R.id.cl_phone)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("13800138000", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_phone).text.toString())
        tapDialog(R.id.tv_sure)
        settings.tap(R.id.sw_privacy)
        // The switch was off, so the lock receives isChecked = false and opens in create mode. The
        // first 4 digits switch the prompt to the confirm step.
        val create = lock(settings.started(), hasPassword = false)
        assertFalse(create.intent.getBooleanExtra("isChecked", true))
        create.type("1234")
        assertEquals("确认4位数字密码", create.text(R.id.tv_top))
        create.type("1234")
        waitFor { create.isFinishing }
        assertEquals("1234", rule.server.security.privacyPasswords[user.id])
        // Once the second entry matches, the PIN is saved on the server, the switch turns on and
        // BillCache "pass" holds the PIN.
        waitFor { settings.findViewById<Switch>(R.id.sw_privacy).isChecked && BillCache.get<String>("pass") == "1234" }

        // the next start asks for it
        AgreementPrefs.agreementStatus = true
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val asked = splash.started()
        assertEquals(PrivacyPasswordActivity::class.java.name, asked.component?.className)
        val unlock = lock(asked)
        assertEquals("输入4位数字密码", unlock.text(R.id.tv_top))
        // A wrong PIN only toasts and starts nothing. The right one starts MainActivity and
        // finishes the lock.
        unlock.type("1111")
        assertEquals("您输入的密码不正确，请重新输入", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(unlock).peekNextStartedActivity())
        unlock.type("1234")
        assertEquals(MainActivity::class.java.name, unlock.started().component?.className)
        assertTrue(unlock.isFinishing)
    }

    @Test
    fun switchingThePasswordOffCancelsItWithThePassword() {
        val user = rule.login()
        rule.server.security.privacyPasswords[user.id] = "2580"
        val settings = security()
        waitFor { settings.findViewById<Switch>(R.id.sw_privacy).isChecked }
        // The server already holds a PIN, so the switch starts checked and tapping it opens cancel
        // mode. The correct PIN removes the PIN on the server, and the switch then turns off.
        settings.tap(R.id.sw_privacy)
        val cancel = lock(settings.started())
        assertEquals("取消4位数字密码", cancel.text(R.id.tv_top))
        cancel.type("2580")
        waitFor { cancel.isFinishing }
        assertNull(rule.server.security.privacyPasswords[user.id])
        waitFor { !settings.findViewById<Switch>(R.id.sw_privacy).isChecked }
    }

    @Test
    fun forgottenPasswordIsResetAndTheNewOneUnlocks() {
        val user = rule.login()
        rule.server.security.privacyPasswords[user.id] = "2580"
        val unlock = lock(Intent().putExtra("isCode", true))
        // After confirming the forgot dialog, the server records a reset PIN in resetPins. The
        // lock's saved PIN becomes that value, so typing it unlocks.
        unlock.tap(R.id.tv_forget)
        tapDialog(R.id.tv_yes)
        waitFor { ShadowToast.getTextOfLatestToast() == "重置密码消息已发送至您的手机" }
        val sent = rule.server.security.resetPins.getValue(user.id)
        waitFor { unlock.getSavedPin() == sent }
        unlock.type(sent)
        assertEquals(MainActivity::class.java.name, unlock.started().component?.className)
    }

    @Test
    fun fingerprintModeFallsBackToThePinAndTheDeviceHasNoFingerprint() {
        val user = rule.login()
        rule.server.security.privacyPasswords[user.id] = "2580"
        val events = Events().also { EventBus.getDefault().register(it) }
        // Fingerprint mode still shows the PIN prompt with the fingerprint icon. The index extra
        // on the started MainActivity matches the "splash" extra of 2.
        val controller = Robolectric.buildActivity(PrivacyPasswordActivity::class.java,
            Intent().putExtra("isHand", true).putExtra("splash", 2).putExtra("formMain", 1)).setup()
        val unlock = controller.get()
        waitFor { unlock.getSavedPin().isNotEmpty() }
        assertEquals(View.VISIBLE, unlock.findViewById<View>(R.id.iv_hand).visibility)
        assertEquals("输入4位数字密码", unlock.text(R.id.tv_top))
        unlock.type("2580")
        val main = unlock.started()
        assertEquals(MainActivity::class.java.name, main.component?.className)
        assertEquals(2, main.getIntExtra("index", 0))
        controller.destroy()
        // Checks the tags posted, in order, up to the lock's destruction.
        assertEquals(listOf(0x1bc, 3), events.tags)
        EventBus.getDefault().unregister(events)

        val settings = security()
        waitFor { settings.findViewById<Switch>(R.id.sw_privacy).isChecked }
        // The default device has no fingerprint hardware, so enabling fingerprint is refused with
        // a toast and the switch stays off.
        settings.tap(R.id.sw_hand)
        waitFor { ShadowToast.getTextOfLatestToast() == "该设备暂不支持指纹功能" }
        assertFalse(settings.findViewById<Switch>(R.id.sw_hand).isChecked)

        // on a device with a fingerprint and the password off, turning fingerprint off is kept
        rule.server.security.privacyPasswords.remove(user.id)
        BillCache.put("isHand", true)
        val off = security()
        // Fake hardware with one enrolled fingerprint is installed on this activity's
        // FingerprintManager before the tap. With no PIN stored, turning fingerprint off writes
        // false to BillCache "isHand".
        Shadow.extract<ShadowFingerprintManager>(off.getSystemService(FingerprintManager::class.java)).apply { setIsHardwareDetected(true); setDefaultFingerprints(1) }
        waitFor { off.findViewById<Switch>(R.id.sw_hand).isChecked }
        off.tap(R.id.sw_hand)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, BillCache.get<Boolean>("isHand"))
    }

    @Test
    fun keypadRulesMismatchDeleteAndLockout() {
        val user = rule.login()
        val create = lock(Intent(), hasPassword = false)
        // "12", then a delete, leaves "1". Typing "234" completes a first entry of 1234, so "4321"
        // is a mismatch. The mismatch returns to the create prompt and saves nothing.
        create.type("12")
        create.tap(R.id.iv_delete)
        assertEquals("1", create.getInputPin())
        create.type("234")
        create.type("4321")
        waitFor { ShadowToast.getTextOfLatestToast() == "两次输入密码不一致，请重新输入" }
        assertEquals("创建4位数字密码", create.text(R.id.tv_top))
        assertNull(rule.server.security.privacyPasswords[user.id])

        rule.server.security.privacyPasswords[user.id] = "2580"
        val cancel = lock(Intent())
        // Offline, the correct PIN cannot cancel the PIN on the server. The lock stays open and
        // the server keeps the PIN.
        cancel.offline {
            cancel.type("2580")
            waitFor { ShadowToast.getTextOfLatestToast() == "网络连接失败" }
        }
        assertFalse(cancel.isFinishing)
        assertEquals("2580", rule.server.security.privacyPasswords[user.id])

        val unlock = lock(Intent().putExtra("isCode", true))
        // After three wrong entries even the correct PIN is refused with the lockout toast.
        repeat(3) { unlock.type("0000") }
        unlock.type("2580")
        assertEquals("失败次数过多,请五分钟之后再试", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(unlock).peekNextStartedActivity())
    }
}
