/*
 * Buffers tracking events in a memory list and uploads them as one batch when the list reaches
 * batchSize. releaseBatch moves all buffered events out under a lock before sending, so events
 * added during an upload start the next batch. Because the buffer is cleared before the request,
 * events from a failed send are not kept or retried; they only produce a logged exception.
 */
package com.peltaza.app.common.tracking.batch

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.tracking.data.TrackApiService
import com.peltaza.app.common.tracking.data.TrackEventEntity
import com.peltaza.app.common.tracking.data.mapToBatchDTO

import java.util.concurrent.CopyOnWriteArrayList

import timber.log.Timber

class InMemoryBatchManager(private val batchSize: Long, private val trackApiService: TrackApiService) : BatchManager {

    /**
     * A copy-on-write list, so the size check can read it without the lock; adding and the
     * take-and-clear step still synchronize on it, so no event slips between copying and clearing.
     */
    private val batchEvents: MutableList<TrackEventEntity> = CopyOnWriteArrayList<TrackEventEntity>()

    override suspend fun addBatchEvent(trackEvent: TrackEventEntity) {
        Timber.d("addBatchEvent()")
        synchronized(batchEvents) { batchEvents.add(trackEvent) }

        val size = batchEvents.size
        // A batchSize of zero or below sends on every add, since size is at least one here.
        if (size > 0 && size >= batchSize) {
            releaseBatch()
        }
    }

    override suspend fun releaseBatch() {
        Timber.d("releaseBatch()")
        // Copying and clearing happen in one locked step, so each event is taken by only one
        // release.
        val trackEvents: MutableList<TrackEventEntity> = synchronized(batchEvents) {
            val trackEvents = mutableListOf<TrackEventEntity>()
            trackEvents.addAll(batchEvents)
            batchEvents.clear()
            trackEvents
        }
        Timber.d("releaseBatch() size ${trackEvents.size}")

        if (trackEvents.isEmpty()) {
            Timber.d("releaseBatch() skipp sending empty batch")
            return
        }
        val batch = trackEvents.mapToBatchDTO()
        val result: Result<String> = try {
            trackApiService.batch(batch).use {
                try {
                    it.string().let { json ->
                        // A body that is not an error response is treated as success
                        val errorResponse = try {
                            GsonProvider.gson.fromJson(json, ErrorResponse::class.java)
                        } catch (e: Throwable) {
                            null
                        }
                        if (errorResponse?.error != null) {
                            return@use Result.failure(errorResponse)
                        }

                        return@use Result.success(json)
                    }
                } catch (e: Throwable) {
                    Result.failure(e)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

        // Success is only logged here, because the events already left the buffer before the
        // request.
        if (result.isSuccess()) {
            if (result.getOrNull() != null) {
                Timber.d("releaseBatch() success sending ${batch.events.size} items.")
            }
        }
        result.errorResponseOrNull()?.let {
            AnalyticsLogger.logException(Throwable("Error while send batch with ${batch.events.size} items.\n" +
                    "Error: ${it.error?.detailMessage}").also {
                        error -> Timber.d("releaseBatch() failed: ${error.message}")
            })
        }
    }

}
