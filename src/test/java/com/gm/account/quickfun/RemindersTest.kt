/*
 * Robolectric tests of reminder times and the service that fires them. ReminderActivity adds times
 * through a time-picker dialog, refuses a time already present, deletes rows through their swipe
 * menu, keeps the list in BillCache "timeList" and asks for TimeService to be started. TimeService
 * reads that list, posts notification 20 when a kept time arrives, and its tap intent opens
 * ReminderLaunchActivity, which starts MainActivity. Tests advance the main looper's clock with
 * idle() instead of waiting.
 */
package com.gm.account.quickfun

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import app.util.common.BillCache
import com.app.main.MainActivity
import com.data.model.TimeItem
import com.obrotec.ui.ReminderActivity
import com.reminder.service.TimeService
import com.rentevo.xxssddw.ReminderLaunchActivity
import com.yanzhenjie.recyclerview.SwipeMenuLayout
import com.yanzhenjie.recyclerview.SwipeMenuView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Advances the paused main looper by ms and runs what falls due. The 100 ms default lets
     * dialogs and list updates settle.
     */
    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun ReminderActivity.addTime(hour: Int, minute: Int) {
        findViewById<View>(R.id.tv_add).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TimePicker>(R.id.dp_date).apply { this.hour = hour; this.minute = minute }
        dialog.findViewById<View>(R.id.tv_commit).performClick()
        idle()
    }

    /**
     * Reads only the laid-out children that are swipe rows, so it reflects what is shown rather
     * than the adapter's count.
     */
    private fun ReminderActivity.rows() = findViewById<RecyclerView>(R.id.rv_month_bill).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<SwipeMenuLayout>()
    }

    private fun ReminderActivity.shownTimes() = rows().map { it.findViewById<TextView>(R.id.tv_time).text.toString() }

    /** Swipes the row open and taps its "删除". */
    private fun SwipeMenuLayout.swipeDelete() {
        smoothOpenRightMenu()
        // Collects every SwipeMenuView below the row, children before parents. The first one with
        // children is the opened menu, and its first item must hold a single TextView reading
        // "删除".
        fun menus(v: View): List<SwipeMenuView> = (v as? ViewGroup)?.let { g ->
            (0 until g.childCount).flatMap { menus(g.getChildAt(it)) } + listOfNotNull(g as? SwipeMenuView)
        } ?: emptyList()
        val delete = menus(this).first { it.childCount > 0 }.getChildAt(0)
        assertEquals("删除", (delete as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) } }
            .filterIsInstance<TextView>().single().text.toString())
        delete.performClick()
        idle()
    }

    @Test
    fun addsTwoTimesRefusesADuplicateDeletesOneBySwipeAndTellsTheService() {
        val screen = Robolectric.buildActivity(ReminderActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_text).visibility)

        screen.addTime(8, 30)
        screen.addTime(21, 5)
        // Adding 08:30 again is refused with a toast and leaves two rows. Times show zero-padded
        // as HH:mm.
        screen.addTime(8, 30)
        assertEquals("已添加该时间的提醒", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("08:30", "21:05"), screen.shownTimes())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_text).visibility)

        screen.rows().first().swipeDelete()
        assertEquals(listOf("21:05"), screen.shownTimes())
        assertEquals(listOf("21:05"), BillCache.get<ArrayList<TimeItem>>("timeList")!!.map { it.time })
        // Deleting a row rewrites the cached list and asks for TimeService to be started.
        assertEquals(TimeService::class.java.name, shadowOf(app).peekNextStartedService().component!!.className)
    }

    @Test
    fun theServicePostsTheReminderWhenAKeptTimeComesAndItsTapOpensTheApp() {
        // soon is the clock minute two minutes ahead with the seconds dropped. It therefore comes
        // between 60 and 120 s from now, for example 90 s from 10:00:30. No notification may
        // appear at 55 s, and one must by 175 s.
        val soon = SimpleDateFormat("HH:mm", Locale.US).format(Calendar.getInstance().apply { add(Calendar.MINUTE, 2) }.time)
        BillCache.put("timeList", arrayListOf(TimeItem(soon)))
        Robolectric.buildService(TimeService::class.java).create().startCommand(0, 1)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        idle(55_000)
        assertNull(notifications.getNotification(20))
        idle(120_000)
        val reminder = notifications.getNotification(20)
        assertEquals("时间到！！！！！", reminder.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("记账时间到啦，赶快记一笔吧", reminder.extras.getString(Notification.EXTRA_TEXT))

        // The content intent's saved intent names ReminderLaunchActivity. Building that activity
        // from it must start MainActivity.
        val tap = shadowOf(reminder.contentIntent).savedIntent
        assertEquals(ReminderLaunchActivity::class.java.name, tap.component!!.className)
        val opened = Robolectric.buildActivity(ReminderLaunchActivity::class.java, tap).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(opened).nextStartedActivity.component!!.className)
    }
}
