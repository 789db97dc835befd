package com.miviza.whitelabels.help.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationCompat

import com.miviza.whitelabels.R
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity

/**
 * A null context turns createNotification into a no-op, and each call builds a fresh builder.
 */
class NotificationHelper(
        private val mContext: Context?) {

    // Store current notification builder
    private var mBuilder: NotificationCompat.Builder? = null
    private var mNotificationManager: NotificationManager? = null


    // Responsible for creating notification with
    // given parameters
    fun createNotification(title: String?, message: String?, notiType: String?) {
        // Do nothing if given context is null
        if (mContext == null) return

        // Create explicit intent for an activity
        val notificationIntent = Intent(mContext, DashboardActivity::class.java)
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        Constants.NOTIFICATION_TYPE = notiType ?: "0"
        // Under the key the push itself uses, for a tap that finds the app's process ended.
        notificationIntent.putExtra("notification_type", notiType)
        // The request code is the numeric type, so each type gets its own PendingIntent and
        // FLAG_UPDATE_CURRENT refreshes only that one's extras. For example, type "3" uses request
        // code 3. A type that isn't a decimal integer throws NumberFormatException.
        val pendingIntent = PendingIntent.getActivity(mContext,
                notiType?.toInt() ?: 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)


        // Creating notification manager object
        mNotificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Check whether current android version is above or equal to oreo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create intiial notification channel
            val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH)

            // Configuring notification channel
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            // Values alternate off and on durations in milliseconds, starting with a delay: wait
            // 100, vibrate 200, wait 300, and so on.
            val vibrationPatternArray = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            notificationChannel.vibrationPattern = vibrationPatternArray

            // Register channel along with notification
            // manager
            mBuilder?.setChannelId(NOTIFICATION_CHANNEL_ID)
            // Once a channel exists, recreating it doesn't change its importance, lights or
            // vibration.
            mNotificationManager?.createNotificationChannel(notificationChannel)
        }

        // Configuring the notification; the channel id is
        // ignored on android versions before oreo
        mBuilder = NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID)
        mBuilder!!.setSmallIcon(getNotificationIcon())
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI )
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)


        // Display configured notification
        mNotificationManager?.notify(10001, mBuilder!!.build())
    }


    // Get latest notification icon based on current
    // android version
    private fun getNotificationIcon(): Int {

        // Check android version
        val useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

        return if (useWhiteIcon) R.mipmap.ic_launcher else R.mipmap.ic_launcher
    }

    companion object {
        /**
         * Used both to register the channel and to bind the builder to it.
         */
        val NOTIFICATION_CHANNEL_ID = "10001"
    }
}
