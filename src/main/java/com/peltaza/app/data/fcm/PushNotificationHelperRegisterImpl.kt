/*
 * Starts FCM token registration only when Google Play Services is available, by enqueuing a
 * one-time RegisterFcmTokenWorker. Otherwise it offers a resolution dialog for recoverable errors,
 * if the context is a live Activity. Unrecoverable errors are logged as
 * UnsupportedPlayServiceException. In both failure cases nothing is enqueued, so startService must
 * be called again after the user resolves the problem.
 */
package com.peltaza.app.data.fcm

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.work.OneTimeWorkRequest
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.utils.enqueue
import com.peltaza.app.data.workers.RegisterFcmTokenWorker
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesUtilLight

class PushNotificationHelperRegisterImpl(private val context: Context) {

    fun startService() {
        // Stays true only when the availability check returns SUCCESS.
        var isRegistered = true
        val apiAvailability = GoogleApiAvailability.getInstance()
        val availabilityUtils = apiAvailability.isGooglePlayServicesAvailable(context)
        if (availabilityUtils != ConnectionResult.SUCCESS) {
            try {
                if (!GooglePlayServicesUtilLight.isUserRecoverableError(availabilityUtils)) {
                    // Thrown only to reach the logging catch below; recoverable errors are not
                    // logged.
                    throw UnsupportedPlayServiceException()
                }
                // With a non-Activity context, or a finishing Activity, a recoverable error shows
                // nothing to the user.
                if (context is Activity && !context.isFinishing) {
                    // Let the user resolve the Play Services problem
                    Handler(Looper.getMainLooper()).post {
                        // getErrorDialog can return null, in which case no dialog appears.
                        apiAvailability.getErrorDialog(context as Activity, availabilityUtils, 2404)?.show()
                    }
                }
            } catch (ex: UnsupportedPlayServiceException) {
                AnalyticsLogger.logException(ex)
            }
            // Set for both recoverable and unrecoverable errors, so no worker is enqueued.
            isRegistered = false
        }
        if (isRegistered) {
            enqueue(OneTimeWorkRequest.Builder(RegisterFcmTokenWorker::class.java).build(), context)
        }
    }

    class UnsupportedPlayServiceException(_message: String = "This device don't support Google Play Services!!") : Exception(_message)
}
