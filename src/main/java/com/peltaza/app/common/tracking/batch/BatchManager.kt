/*
 * Contract for queuing tracking events and sending the queued batch.
 */
package com.peltaza.app.common.tracking.batch

import com.peltaza.app.common.tracking.data.TrackEventEntity

interface BatchManager {
    suspend fun addBatchEvent(trackEvent: TrackEventEntity)
    suspend fun releaseBatch()
}
