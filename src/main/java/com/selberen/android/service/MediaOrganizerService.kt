/*
 * Keeps a foreground service alive whose only visible work is an ongoing, low-importance
 * notification showing a status message. Callers go through the companion's start and stop. Each
 * start re-posts the same notification ID, so a new message replaces the old text. onCreate builds
 * the channel before the first onStartCommand calls startForeground, so the channel exists before
 * anything posts to it. Binding is not supported.
 */
package com.selberen.android.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.selberen.android.R
import com.selberen.android.ui.MainActivity

class MediaOrganizerService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
    }

    /**
     * A missing intent or a missing extra falls back to the default organizing text.
     * START_NOT_STICKY keeps the system from recreating the service after it kills the process.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val message = intent
            ?.getStringExtra(EXTRA_STATUS_MESSAGE)
            ?: getString(R.string.organizing)
        startForeground(NOTIFICATION_ID, buildNotification(message))
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    private fun buildNotification(message: String): Notification {
        // Request code 0 with the same target intent yields the same PendingIntent on every
        // rebuild. FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        val mainIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(message)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentIntent(mainIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
    }

    private fun createNotificationChannel() {
        // IMPORTANCE_LOW shows the notification without sound. Creating a channel whose ID already
        // exists does not change its importance.
        val channel = NotificationChannel(
            CHANNEL_ID,
            getString(R.string.organizing),
            NotificationManager.IMPORTANCE_LOW,
        ).apply {
            description = getString(R.string.app_description)
        }
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
    }

    companion object {
        const val CHANNEL_ID = "selberen_organizer"
        const val NOTIFICATION_ID = 1001
        const val EXTRA_STATUS_MESSAGE = "status_message"

        fun start(context: Context, statusMessage: String? = null) {
            val intent = Intent(context, MediaOrganizerService::class.java).apply {
                if (statusMessage != null) {
                    putExtra(EXTRA_STATUS_MESSAGE, statusMessage)
                }
            }
            // startForegroundService obliges the service to call startForeground shortly after.
            // onStartCommand does so on every start, including repeated ones. A null statusMessage
            // adds no extra, so the default text is shown.
            context.startForegroundService(intent)
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, MediaOrganizerService::class.java))
        }
    }
}
