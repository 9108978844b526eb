package com.gm.account.quickfun

import android.os.Looper
import android.view.View
import app.config.core.AgreementPrefs
import app.util.common.PrefsHelper
import com.app.main.MainActivity
import com.gm.account.quickfun.ui.splash.SplashActivityZs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @get:Rule
    val rule = ServerRule()

    private fun launch() = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()

    @Test
    fun theFirstStartAsksForConsentStoresTheAgreementPagesAndGoesOnAfterItsDelay() {
        val splash = launch()
        waitFor { PrefsHelper.getString("user_agreement").isNotEmpty() }
        assertEquals(rule.server.url + "protocol/user.html", PrefsHelper.getString("user_agreement"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(AgreementPrefs.agreementStatus)
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val main = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(1, main.getIntExtra("type", 0))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun disagreeingClosesAndALaterStartSkipsTheDialog() {
        val first = launch()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(first.isFinishing)

        AgreementPrefs.agreementStatus = true
        val dialogs = ShadowDialog.getShownDialogs().size
        val later = launch()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(MainActivity::class.java.name, shadowOf(later).nextStartedActivity.component!!.className)
    }
}
