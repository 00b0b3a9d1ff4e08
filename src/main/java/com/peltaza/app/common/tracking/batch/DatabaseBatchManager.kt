/*
 * Keeps tracking events in a database table through the DAO and uploads them as one batch once the
 * stored count reaches batchSize. addBatchEvent inserts and counts inside a transaction and then
 * hands off to releaseBatch, which can also be called directly to flush. The rows that were read
 * are deleted only after a successful upload, so events stay stored across failed sends and go out
 * again with the next release.
 */
package com.peltaza.app.common.tracking.batch

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.tracking.data.TrackApiService
import com.peltaza.app.common.tracking.data.TrackEventEntity
import com.peltaza.app.common.tracking.data.TrackingEventDao
import com.peltaza.app.common.tracking.data.mapToBatchDTO

import timber.log.Timber

class DatabaseBatchManager(private val dao: TrackingEventDao, private val trackApiService: TrackApiService, private val batchSize: Long) : BatchManager {
    override suspend fun addBatchEvent(trackEvent: TrackEventEntity) {
        Timber.d("addBatchEvent()")
        dao.runInTransaction {
            dao.insert(trackEvent)

            // Counts every stored row, including rows left over from earlier failed sends; with
            // batchSize 20, the twentieth stored event triggers a release.
            val count = dao.getCount()
            if (count > 0 && count >= batchSize) {
                releaseBatch()
            }
        }
    }

    override suspend fun releaseBatch() {
        Timber.d("releaseBatch()")
        val trackEvents = mutableListOf<TrackEventEntity>()
        dao.runInTransaction {
            // Snapshot of the rows to send; only these rows are deleted later, so events inserted
            // after this read stay for the next batch.
            trackEvents.addAll(dao.selectAll())
        }
        Timber.d("releaseBatch() size ${trackEvents.size}")

        if (trackEvents.isEmpty()) {
            Timber.d("releaseBatch() skipp sending empty batch")
            return
        }

        val batch = trackEvents.mapToBatchDTO()
        // Exceptions from the call, from reading the body or from an error payload all become a
        // failure result rather than propagating.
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

        if (result.isSuccess()) {
            if (result.getOrNull() != null) {
                Timber.d("releaseBatch() success sending ${batch.events.size} items.")
                // Rows are removed only on success; on failure they remain and are resent together
                // with later events.
                dao.delete(trackEvents)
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
