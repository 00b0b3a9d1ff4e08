/*
 * Publishes one event to the socket as a WorkManager job, using the event name and JSON payload
 * from its input data. Any exception is logged, reported as an error_socket tracking event and
 * ends the job with a failure, which WorkManager does not retry.
 */
package com.peltaza.app.data.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.service.SocketConnection
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class SocketPublishWorker(context: Context, parameters: WorkerParameters) : Worker(context, parameters),
    KoinComponent {

    override fun doWork(): Result {
        val socketConnection: SocketConnection by inject()
        val trackService: TrackService by inject()
        return try {
            // A missing "event" or "json" key throws a NullPointerException here, which the catch
            // handles like any publish error.
            socketConnection.publish(inputData.getString("event")!!, inputData.getString("json")!!)
            Result.success()
        } catch (e: Exception) {
            Timber.e(e)
            AnalyticsLogger.logException(e)
            trackService.trackEvent("error_socket", "Error while publishing to socket \n ${e.cause?.message}").enqueue(
                TrackingRequestCallback
            )
            Result.failure()
        }
    }
}
