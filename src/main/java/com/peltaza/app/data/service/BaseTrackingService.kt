/*
 * Runs a fixed sequence of startup tracking steps whose bodies subclasses supply. start reads the
 * stored owner id and calls initUserTrack, checkLocation and sendGAID in that order. It then logs
 * an app-activation event and enqueues a report of whether notifications are enabled.
 */
package com.peltaza.app.data.service

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.facebook.appevents.AppEventsLogger
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService

abstract class BaseTrackingService {

    abstract val context: Context
    abstract val trackService: TrackService

    suspend fun start() {
        // Any throwable from a step skips every later step and is only logged; enqueued requests
        // complete asynchronously, outside this try.
        try {
            // Falls back to -1 when no owner id is stored.
            val ownerId: Long = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
            initUserTrack(ownerId)
            checkLocation()
            sendGAID()
            AppEventsLogger.newLogger(context).logEvent("fb_mobile_activate_app")
            val notificationManager: NotificationManagerCompat =
                NotificationManagerCompat.from(context)

            val areNotificationsEnabled: Boolean = notificationManager.areNotificationsEnabled()
            trackService.trackPushEnabled(if (areNotificationsEnabled) "1" else "0", ownerId)
                .enqueue(TrackingRequestCallback)
        } catch (error: Throwable) {
            AnalyticsLogger.logException(error)
        }
    }

    abstract suspend fun checkLocation()

    abstract suspend fun initUserTrack(ownerId: Long)

    abstract suspend fun sendGAID()

}
