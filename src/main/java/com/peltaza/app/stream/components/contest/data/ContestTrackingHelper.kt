/*
 * Stores a tracking service and an optional contest, and maps a contest status to a fixed integer
 * code.
 */
package com.peltaza.app.stream.components.contest.data

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.stream.components.contest.entity.ContestEntity
import com.peltaza.app.stream.components.contest.entity.ContestStatus

class ContestTrackingHelper(
    val trackService: TrackService,
    val contest: ContestEntity?,
) {

    fun statusData(status: ContestStatus?): Int =
        when (status) {
            ContestStatus.Active -> 1
            ContestStatus.NotStarted -> 2
            ContestStatus.Finished -> 3
            // A missing status maps to 0, distinct from every real status code.
            null -> 0
        }

}
