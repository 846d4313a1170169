/*
 * Turns a JSON push payload into a system notification: sendMessage parses the string into
 * GetuiMsg, createNotification builds a notification whose tap launches the activity intent
 * resolved from the message target, and the result is posted under the caller's id. On Android O
 * and later, a high-importance channel with vibration is created once and then reused; older
 * versions set high priority on the builder instead. The same `what` value is both the
 * notification id and the PendingIntent request code. So a repeated id replaces the earlier
 * notification and updates its pending intent. test pushes a fixed sample payload through the same
 * path.
 */
package com.seltanor.getui

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.seltanor.fentu.R
import com.seltanor.guadou.entity.GetuiMsg
import com.seldalor.activity.PageLinkManager
import com.seldalor.activity.ResultParser

class GetuiMsgUtils {

    var notifManager: NotificationManager? = null

    companion object {

        /**
         * Once created, a channel keeps the importance and vibration it was first given, so
         * changing those settings means using a new id here.
         */
        internal var NOTIFICATION_CHANNEL_ID = "FtGtMsgChannelId"
        internal var NOTIFICATION_CHANNEL_NAME = "FtGtMsgChannelName"

        internal fun createNotification(context: Context, data: GetuiMsg, what: Int): Notification {
            var intent = PageLinkManager.getInstance().getJumpIntent(context, data.target)
            // When the target resolves to no intent, a bare Intent still lets the pending intent
            // be built, and tapping simply dismisses the notification.
            intent = intent ?: Intent()
            // Assignment replaces any flags the resolved intent carried. NEW_TASK is needed
            // because the launch comes from a notification rather than from an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val intents = arrayOf(intent)

            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val builder: NotificationCompat.Builder


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Looking the channel up first means it is only created and configured on the
                // first notification.
                var mChannel = manager.getNotificationChannel(NOTIFICATION_CHANNEL_ID)
                if (mChannel == null) {
                    mChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)

                    mChannel.enableVibration(true)
                    mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

                    manager.createNotificationChannel(mChannel)
                }
                builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                // The request code `what` keeps pending intents of different notifications apart.
                // With FLAG_UPDATE_CURRENT, a reused code refreshes the existing one's extras.
                val pendingIntent = PendingIntent.getActivities(context, what, intents, PendingIntent.FLAG_UPDATE_CURRENT)

                builder.setContentTitle(data.title)
                builder.setColor(Color.WHITE)
                builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_logo))
                builder.setSmallIcon(R.drawable.ic_logo)
                builder.setContentText(data.content)
                builder.setAutoCancel(true)
                builder.setContentIntent(pendingIntent)
                builder.setVibrate(longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400))
            } else {
                // Before O there are no channels, so the builder takes no channel id.
                builder = NotificationCompat.Builder(context)
                val pendingIntent = PendingIntent.getActivities(context, what, intents, PendingIntent.FLAG_UPDATE_CURRENT)

                builder.setContentTitle(data.title)
                builder.setColor(Color.WHITE)
                builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_logo))
                builder.setSmallIcon(R.drawable.ic_logo)
                builder.setContentText(data.content)
                builder.setAutoCancel(true)
                builder.setContentIntent(pendingIntent)
                builder.setVibrate(longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400))
                // Before O, priority on the builder plays the role that channel importance plays
                // on newer versions.
                builder.setPriority(NotificationCompat.PRIORITY_HIGH)
            }

            return builder.build()
        }

        fun sendMessage(context: Context, data: String, what: Int) {
            // Nothing is posted when parsing yields null.
            val result = ResultParser.parse(data, GetuiMsg::class.java)
            if (result != null) {
                val msg = result as GetuiMsg
                Log.d("GetuiSdkDemo", "sendMessage : $msg")
                val notifManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Posting with an id already shown replaces that notification instead of adding
                // another.
                notifManager.notify(what, createNotification(context, msg, what))
            }
        }

        fun test(context: Context) {
            // Sample payload: a target link plus a nested notification object holding title and
            // content.
            var data: String = "{" +
                    "\"target\": \"fentu://team\"," +
                    "\"notification\": {" +
                    "\"title\": \"推送消息标题\"," +
                    "\"content\": \"推送消息内容\"" +
                    "}" +
                    "}"

            sendMessage(context, data, 1)
        }
    }
}
