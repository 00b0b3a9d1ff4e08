/*
 * Pushes the statistic held by one StreamInfo into the view model's stream statistic flow each
 * time emitStatistic is called.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.entity.StreamInfo

class LiveStreamStatisticEmitter(
    private val model: LiveStreamViewModel,
    private val info: StreamInfo,
) {

    suspend fun emitStatistic() {
        model.statsNotifier.streamStatisticFlow.emit(
            info.statistic
        )
    }
}
