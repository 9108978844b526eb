/*
 * Checks the feedback screen. An empty text is refused with a toast and the page stays open, while
 * a filled one is sent to the stub server with its report type and closes the page.
 */
package com.gm.account.quickfun

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import app.theme.getUserBean
import app.util.common.PrefsHelper
import com.obrotec.app.anim.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    @get:Rule
    val rule = ServerRule()

    @Test
    fun sendsTheReportAndRefusesAnEmptyText() {
        // getUserBean is called first, and the test waits until a token is stored before opening
        // the page.
        getUserBean()
        waitFor { PrefsHelper.getString("token").isNotEmpty() }
        val page = Robolectric.buildActivity(FeedbackActivity::class.java, Intent().putExtra("feedbackType", 11)).setup().get()
        page.findViewById<TextView>(R.id.tv_submit).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "请输入反馈内容" }
        assertFalse(page.isFinishing)

        page.findViewById<EditText>(R.id.et_content).setText("记账页面很好用")
        page.findViewById<EditText>(R.id.et_contact).setText("13800138000")
        page.findViewById<TextView>(R.id.tv_submit).performClick()
        waitFor { page.isFinishing }
        // Feedback is kept as pairs, and the second item is the sent JSON body.
        val sent = rule.server.account.feedback.single().second
        assertEquals("记账页面很好用", sent["content"].asString)
        assertEquals(11, sent["feedbackType"].asInt)
        // The success toast starts with 提交成功; the rest of its text is not checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提交成功"))
    }
}
