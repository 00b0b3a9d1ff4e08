/*
 * Handles a broadcast carrying a push payload. On an IO coroutine, it reads the
 * PushNotificationResponse extra and reports tracking event 4 through TrackService. It picks the
 * authenticated or the token-less tracking call from the stored ownerId. It then cancels the
 * notification whose id came in the intent.
 */
package com.peltaza.app.data.fcm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.fcm.creators.NotificationService
import com.peltaza.app.data.model.pojo.notifications.PushNotificationResponse
import com.peltaza.app.presentation.ui.utils.coroutines.oneTimeCoroutineScope
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DeleteGcmReceiver : BroadcastReceiver(), KoinComponent {

    private val trackService: TrackService by inject()
    private val notificationServiceImpl: NotificationService by inject()

    override fun onReceive(context: Context, intent: Intent) {
        // The work runs on the IO dispatcher, so onReceive returns at once and the preference read
        // and network enqueue stay off the main thread.
        oneTimeCoroutineScope(Dispatchers.IO + CoroutineName("DeleteGcmReceiver")) {
            launch {
                // Intents without a "notification" extra are dropped without any logging.
                if (intent.hasExtra("notification")) {
                    val notification =
                        intent.getParcelableExtra<PushNotificationResponse>("notification") ?: PushNotificationResponse()
                    // 0 is the default meaning "no id", which makes the cancel at the end a no-op.
                    val extraNotifyId = intent.getIntExtra("notify_id", 0)
                    if (!notification.isValid()) {
                        AnalyticsLogger.logException(Exception("DeleteGcmReceiver: Intent doesn't have Notification extras!"))
                    } else {
                        // Only a positive stored ownerId counts as an owner; a missing key (-1) or
                        // 0 takes the trackPushWithoutToken branch.
                        if (OwnerPrefs.sharedPreferences.getLong("ownerId", -1L) > 0L) {
                            trackService.trackPush(4, notification.toMap())
                                    .enqueue(TrackingRequestCallback)
                        } else {
                            trackService.trackPushWithoutToken(4, notification.toMap())
                                    .enqueue(TrackingRequestCallback)
                        }
                        // Cancellation runs right after the tracking call is enqueued, regardless
                        // of whether that request succeeds.
                        if (extraNotifyId != 0) notificationServiceImpl.cancel(extraNotifyId)
                    }
                }
            }
        }
    }
}
