/*
 * Builds and posts one reminder notification that opens ReminderLaunchActivity when tapped.
 * showReminder assigns both lateinit fields at the start of every call, so they are set before
 * they are used. On Android O and newer it first registers the low-importance channel Notifa,
 * which the builder then targets. Every post uses id 20, so a new reminder replaces one that is
 * still shown.
 */
package app.notification.core

import android.annotation.SuppressLint
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context.NOTIFICATION_SERVICE
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat

import com.rentevo.xxssddw.ReminderLaunchActivity

import com.gm.account.quickfun.R

object NotificationHelper {

    @SuppressLint("RemoteViewLayout")
    @JvmStatic
    fun showReminder(application: Application) {
        notificationManager =
            application.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26, so older versions use the builder
        // constructor that takes no channel id.
        notificationBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "Notifa",
                application.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(channel)
            NotificationCompat.Builder(application, "Notifa")
        } else {
            NotificationCompat.Builder(application)
        }

        val intent = Intent(application, ReminderLaunchActivity::class.java)
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls, and
        // FLAG_IMMUTABLE supplies the mutability flag that Android 12 and newer require.
        val pendingIntent =
            PendingIntent.getActivity(
                application,
                1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        notificationBuilder.also {
            it.setContentTitle("时间到！！！！！")
            it.setContentText("记账时间到啦，赶快记一笔吧")
            it.setSmallIcon(2131558508)
            it.setLargeIcon(
                BitmapFactory.decodeResource(
                    application.resources,
                    2131558508
                )
            )
            it.setWhen(System.currentTimeMillis())
            // On O and newer the channel's low importance governs, and this priority only takes
            // effect on older versions.
            it.setPriority(NotificationCompat.PRIORITY_HIGH)
            // Tapping the notification removes it as well as launching the content intent.
            it.setAutoCancel(true)
            it.setContentIntent(pendingIntent)
        }
        notificationManager.apply {
            notify(20, notificationBuilder.build())
        }
    }

    private lateinit var notificationBuilder: NotificationCompat.Builder
    private lateinit var notificationManager: NotificationManager

}
