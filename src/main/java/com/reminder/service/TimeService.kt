/*
 * Keeps at most one reminder pending on a main-thread handler. scheduleNext reads the stored times
 * and posts the remind runnable for the nearest one. When remind fires, it shows the notification
 * and calls scheduleNext again, so the chain repeats every day. The chain is re-armed on every
 * start command and on every tag-30 event. onDestroy drops the pending callback and the event
 * subscription.
 */
package com.reminder.service

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.notification.core.NotificationHelper
import app.util.common.BillCache
import com.data.model.TimeItem
import com.fgujgf.mmmffdd.EventMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

/**
 * The reminder service: at each time kept in BillCache "timeList" ("HH:mm", every day) it posts
 * the reminder notification. The reminder screen starts it, or tells it with EventMessage(30)
 * when it runs, after each change of the list.
 */
class TimeService : Service() {
    /**
     * On the main looper, so remind, onStartCommand and the MAIN-mode onEvent all run on one
     * thread and never race over the pending callback.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Rescheduling right after the notification moves the chain on: the time that just fired is no
     * longer after now, so it counts for tomorrow.
     */
    private val remind = Runnable {
        NotificationHelper.showReminder(application)
        scheduleNext()
    }

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY lets the system restart the service with a null intent, which is harmless
        // because scheduleNext never reads the intent.
        scheduleNext()
        return START_STICKY
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        // Other tags on the same bus are ignored.
        if (message.tag == 30) scheduleNext()
    }

    override fun onDestroy() {
        // Removed before unregistering, so a destroyed service cannot post another notification.
        handler.removeCallbacks(remind)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Waits for the nearest kept time still to come (today, or tomorrow when it has passed).
     */
    private fun scheduleNext() {
        // Clearing first means a missing or emptied list leaves nothing pending, and any
        // reschedule replaces the old delay rather than adding a second one.
        handler.removeCallbacks(remind)
        val now = Calendar.getInstance()
        val times = BillCache.get<ArrayList<TimeItem>>("timeList") ?: return
        // Each entry must split on ":" into two integers, so "8:05" works. An entry without a
        // colon, or with non-digits, throws.
        val next = times.minOfOrNull { item ->
            val (hour, minute) = item.time.split(":").map { it.toInt() }
            val at = (now.clone() as Calendar).apply {
                set(Calendar.HOUR_OF_DAY, hour)
                set(Calendar.MINUTE, minute)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                // A time equal to or before now goes to tomorrow. At 21:30:10, "08:00" and "21:30"
                // both go to tomorrow. At 21:30:10, "08:00" gives a delay of 37,790,000 ms.
                if (!after(now)) add(Calendar.DAY_OF_MONTH, 1)
            }
            // The delay is always positive and at most one day.
            at.timeInMillis - now.timeInMillis
        } ?: return
        handler.postDelayed(remind, next)
    }

    /**
     * Whether the service named [className] runs in this app.
     */
    fun isServiceRunning(context: Context, className: String): Boolean {
        // getRunningServices is deprecated and, on newer Android, lists only this app's own
        // services; the match is on the full class name.
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        @Suppress("DEPRECATION")
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == className }
    }
}
