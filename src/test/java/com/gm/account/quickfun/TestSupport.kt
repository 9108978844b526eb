package com.gm.account.quickfun

import android.os.Looper
import org.greenrobot.eventbus.EventBus
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import server.StubServer

/** Runs the stand-in server for one test, with a fresh EventBus (screens of earlier tests stay subscribed to the old one). */
class ServerRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        server = StubServer().start()
    }

    override fun after() = server.stop()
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
