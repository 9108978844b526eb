/*
 * Robolectric tests of a feature page that plays a Lottie animation and links to feedback. On use,
 * the page asks for storage permission before opening the effects camera; the same file also
 * covers a frame-animation screen. answer() stands in for the system permission dialog: it
 * consumes the request the page sent, grants the permissions in the shadow when asked, calls the
 * page's result callback and runs the posted work. The tip dialog's confirm comes before the
 * request, so tests call tapUseAndAllowInTheTip first.
 */
package com.gm.account.quickfun

import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.core.bill.month.FunctionalDisplayActivity
import com.airbnb.lottie.LottieAnimationView
import com.obrotec.app.anim.FeedbackActivity
import com.obrotec.app.anim.UsageAnimationActivity
import com.rentevo.xxssddw.bmmjhj.fhhghhg.EffectCameraActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DisplayPageTest {

    private fun openPage() = Robolectric.buildActivity(FunctionalDisplayActivity::class.java).setup().get()

    private fun tapUseAndAllowInTheTip(page: FunctionalDisplayActivity) {
        page.findViewById<View>(R.id.tv_functional_display_immediate_use).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
    }

    /** The user's answer to the system's permission request. */
    private fun answer(page: FunctionalDisplayActivity, result: Int) {
        // Robolectric records a permission request as a started activity with this action. Reading
        // it also clears it from the queue, so later checks see only what follows.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(page).nextStartedActivity.action)
        val request = shadowOf(page).lastRequestedPermission
        // Granting in the shadow first makes later permission checks pass, as on a device after
        // the user allows.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(page.application).grantPermissions(*request.requestedPermissions)
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        // Runs what the callback posted, such as starting the camera or showing the settings
        // dialog.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun thePagePlaysItsAnimationReportsAndAGrantedPermissionOpensTheEffectsCamera() {
        val page = openPage()
        val lottie = page.findViewById<LottieAnimationView>(R.id.lottie_functional_display)
        // The composition loads asynchronously, so the test waits before reading frames.
        waitFor { lottie.composition != null }
        assertTrue(lottie.frame > 0)   // it has played (Robolectric cuts its endless loop short)
        assertEquals("多种风格特效，自拍更吸睛", page.findViewById<TextView>(R.id.functional_display_message).text.toString())

        page.findViewById<View>(R.id.ll_report).performClick()
        val report = shadowOf(page).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, report.component!!.className)
        // Type 11 is the same report type FeedbackTest sends.
        assertEquals(11, report.getIntExtra("feedbackType", 0))

        tapUseAndAllowInTheTip(page)
        answer(page, PackageManager.PERMISSION_GRANTED)
        val camera = shadowOf(page).nextStartedActivity
        assertEquals(EffectCameraActivity::class.java.name, camera.component!!.className)
        assertEquals(22, camera.getIntExtra("huoshan_type", 0))
        // The default passed is true, so only an explicit false passes.
        assertFalse(camera.getBooleanExtra("isCameraToGallery", true))
    }

    @Test
    fun aRefusedPermissionShowsTheSettingsDialogWhichLeadsToTheAppSettings() {
        val page = openPage()
        tapUseAndAllowInTheTip(page)
        answer(page, PackageManager.PERMISSION_DENIED)
        val settings = ShadowDialog.getLatestDialog()
        assertEquals("存储权限已被拒绝，请到设置中允许后再使用", settings.findViewById<TextView>(R.id.tv_content).text.toString())
        settings.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page).nextStartedActivity.action)
        // Nothing else is started after the settings screen.
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun theUsageAnimationPlaysItsFrames() {
        val screen = Robolectric.buildActivity(UsageAnimationActivity::class.java).setup().get()
        val frames = screen.findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable
        assertTrue(frames.isRunning)
        val first = frames.current
        // After 350 ms the drawable shows a different frame, so the animation is advancing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350))
        assertNotSame(first, frames.current)
    }
}
