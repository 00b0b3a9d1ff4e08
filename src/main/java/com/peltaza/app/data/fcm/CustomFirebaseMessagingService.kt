/*
 * Turns incoming push data into a notification object, first folding video-call fields into one
 * deeplink, and reports receipt to a tracking service. It then cancels any notification named by a
 * delete id and stops early for silent pushes or while the app is in the foreground. Otherwise it
 * shows the notification, reports that as a second tracking step and sets the launcher badge. A
 * performance trace spans the handling and is stopped before each normal return.
 */
package com.peltaza.app.data.fcm

import android.annotation.SuppressLint
import android.app.ActivityManager

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.data.fcm.creators.NotificationService
import com.peltaza.app.data.model.pojo.notifications.PushNotificationResponse
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.perf.metrics.Trace

import java.net.URLEncoder

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import me.leolin.shortcutbadger.ShortcutBadger

import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class CustomFirebaseMessagingService : FirebaseMessagingService(), KoinComponent {

    private val trackService: TrackService by inject()
    private val notificationService: NotificationService by inject()
    /**
     * Tracking calls are launched in this scope on the IO context, and any uncaught exception from
     * them is sent to the analytics logger.
     */
    private val coroutineScope =
        CoroutineScope(IO + CoroutineExceptionHandler { _, exception ->
            AnalyticsLogger.logException(exception)
        })

    override fun onMessageReceived(message: RemoteMessage) {
        Timber.d("onMessageReceived() called with: remoteMessage = $message")

        // Declared var because the video-call branch swaps in a rewritten copy, and message.data
        // itself is left unchanged.
        var data: Map<String, String> = message.data
        val trace = Trace.create("notification:receive")
        trace.start()

        // For video-call pushes, the fields are folded into one deeplink query. The name and avatar
        // are URL-encoded.
        val json: JSONObject = if ((data["deeplink"] ?: "") == "joinVideoCall") {
            data = data.toMutableMap()
            val c = data["channelID"]
            val n = data["name"]?.let { URLEncoder.encode(it, "UTF-8") }
            val id = data["sender_id"]
            val p = data["avatar"]?.let { URLEncoder.encode(it, "UTF-8") }
            // For channelID abc, name Ann Lee, sender_id 7 and no avatar, this becomes
            // joinVideoCall?c=abc&n=Ann+Lee&id=7&p=null, because a missing key is written as the
            // text null.
            data["deeplink"] = "joinVideoCall?c=$c&n=$n&id=$id&p=$p"
            data = data.toMap()
            JSONObject(data)
        } else JSONObject(data)

        val notification: PushNotificationResponse = GsonProvider.gson.fromJson(
            json.toString(),
            PushNotificationResponse::class.java
        )

        coroutineScope.launch {
            val pushData = notification.toMap()
            // A stored ownerId above zero picks the authenticated call, while the -1 default or
            // any other non-positive id uses the token-less one. The value 1 is sent here and 2
            // after the notification is shown.
            if (OwnerPrefs.sharedPreferences.getLong("ownerId", -1L) > 0L)
                trackService.trackPush(1, pushData).enqueue(TrackingRequestCallback)
            else
                trackService.trackPushWithoutToken(1, pushData).enqueue(TrackingRequestCallback)
        }

        val delId = notification.delId
        // Cancelling by delete id happens before the silence check, so even a silent push can
        // remove an earlier notification.
        if (!delId.isNullOrEmpty()) notificationService.cancelByDeleteId(delId)

        // Silent pushes are tracked as received but are never shown or badged.
        if (notificationService.checkIsSilence(notification)) {
            trace.stop()
            return
        }

        var isInForeground = false

        try {
            // A missing ActivityManager is turned into a NullPointerException, so the catch below
            // leaves isInForeground false and the push is shown.
            val activityManager =
                getSystemService(ACTIVITY_SERVICE) as ActivityManager? ?: throw NullPointerException()
            val runningAppProcesses = activityManager.runningAppProcesses
            if (runningAppProcesses != null) {
                isInForeground =
                    runningAppProcesses.any { it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && it.processName == packageName }
            }
        } catch (e: NullPointerException) {
            // no activity manager available: treat the app as being in background
        }

        // While this package has a foreground process, no notification, second tracking call or
        // badge update happens.
        if (isInForeground) {
            trace.stop()
            return
        }

        notificationService.show(notification)
        coroutineScope.launch {
            val pushData = notification.toMap()
            if (OwnerPrefs.sharedPreferences.getLong("ownerId", -1L) > 0L)
                trackService.trackPush(2, pushData).enqueue(TrackingRequestCallback)
            else
                trackService.trackPushWithoutToken(2, pushData).enqueue(TrackingRequestCallback)
        }

        // The badge is set to exactly one on every shown push, not incremented.
        ShortcutBadger.applyCount(this, 1)

        trace.stop()
    }
}
