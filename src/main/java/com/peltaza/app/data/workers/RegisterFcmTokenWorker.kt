/*
 * Fetches the current Firebase Cloud Messaging token in a WorkManager job and registers it with
 * the backend, along with the stored owner id and whether notifications are enabled. Koin supplies
 * the services. Each network call is queued with the shared tracking callback, so its result
 * arrives asynchronously. A missing token, a missing owner id, cancellation and failure each send
 * tracking events instead of registering.
 */
package com.peltaza.app.data.workers

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.facebook.appevents.AppEventsLogger
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.remote.ApiService
import com.google.firebase.messaging.FirebaseMessaging
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class RegisterFcmTokenWorker(appContext: Context, params: WorkerParameters) :
    Worker(appContext, params), KoinComponent {

    private val apiService: ApiService by inject()
    private val trackService: TrackService by inject()
    private val defaultCallback = TrackingRequestCallback

    override fun doWork(): Result {
        Timber.d("doWork() called ${Thread.currentThread()}")

        // The flag is read once, before the token is requested, and sent as "1" or "0".
        val isPushEnabled = if (NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()) "1" else "0"

        FirebaseMessaging.getInstance().token
            .addOnSuccessListener { token: String ->

                val userId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
                try {
                    // The empty token is checked first, so an empty token with no owner id reports
                    // only the token error.
                    if (token.isEmpty()) throw EmptyTokenException()
                    if (userId == -1L) throw InvalidUserIdException()

                    Timber.d("FCM token received: $token")
                    apiService.registerPushToken(1, userId, token, isPushEnabled)
                        .enqueue(defaultCallback)

                    AppEventsLogger.setPushNotificationsRegistrationId(token)
                } catch (e: EmptyTokenException) {
                    trackService.trackEventByDevice("error_while_receiving_token", e.message)
                        .enqueue(defaultCallback)
                } catch (e: InvalidUserIdException) {
                    trackService.trackEventByDevice("error_while_receiving_userId", e.message)
                        .enqueue(defaultCallback)

                    // Without an owner id, the token and the enabled flag are still reported
                    // through tracking calls.
                    trackService.trackPushIdWithoutToken(1, token)
                        .enqueue(defaultCallback)

                    trackService.trackPushEnabled(isPushEnabled, null)
                        .enqueue(defaultCallback)
                }
            }.addOnCanceledListener {
            trackService.trackEventByDevice("canceled_receiving_FCM_token")
                .enqueue(defaultCallback)
        }.addOnFailureListener {
            trackService.trackEventByDevice("failed_to_receive_FCM_token", it.message)
                .enqueue(defaultCallback)
        }

        // Success is returned at once, before any listener runs, so WorkManager will not retry
        // this work when the token request is canceled or fails.
        return Result.Success()
    }

    class EmptyTokenException(_message: String = "Received token is empty") :
        Exception(_message)

    class InvalidUserIdException(
        _message: String = "Error while receiving userId. Received userId == -1 !!!",
    ) : Exception(_message)
}
