package com.gm.account.quickfun

import android.app.Activity
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.theme.UserManager
import app.theme.getUserBean
import app.util.common.PrefsHelper
import org.greenrobot.eventbus.EventBus
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.math.BigDecimal

/** Runs the stand-in server for one test, with a fresh EventBus (screens of earlier tests stay subscribed to the old one). */
class ServerRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        server = StubServer().start()
    }

    /** Lets the replies still on their way land in this test (not in the next one's start), then stops the server. */
    override fun after() {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 2000
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 100) {
            if (!looper.isIdle) {
                looper.idle()
                quietSince = System.currentTimeMillis()
            }
            Thread.sleep(10)
        }
        server.stop()
    }

    /** Signs [phone] in as LoginActivity leaves it: token and phone stored, the user fetched. */
    fun login(phone: String = "13800138000"): StubServer.User {
        val user = StubServer.User(server.nextId(), server.newToken(), phone).also { server.users[it.id] = it }
        PrefsHelper.putString("token", user.token)
        PrefsHelper.putString("phone", phone)
        getUserBean()
        waitFor { UserManager.getInstance().userBean?.phoneNumber == phone }
        return user
    }

    /** A bill of [user] on the server: type 1 income, 2 expense. */
    fun bill(user: StubServer.User, amount: String, date: String, name: String, type: Int = 2, remarks: String = "") =
        StubServer.StoredBill(server.nextId(), user.id, BigDecimal(amount), date, name, type, remarks).also { server.bills.add(it) }
}

/** Runs the main looper until [done] holds (network replies arrive on other threads), at most [ms]. */
fun waitFor(ms: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Runs [block] with the network off, then turns it back on. */
fun Activity.offline(block: () -> Unit) {
    val manager = getSystemService(ConnectivityManager::class.java)
    val online = manager.activeNetworkInfo
    shadowOf(manager).setActiveNetworkInfo(null)
    try {
        block()
    } finally {
        shadowOf(manager).setActiveNetworkInfo(online)
    }
}

fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Taps a button of the dialog on top. */
fun tapDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
