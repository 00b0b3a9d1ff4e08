/*
 * Keeps the latest stream statistics and folds real-time events into them. The LiveData view skips
 * nulls and delivers a value only after 500 ms with no newer update. Each update copies the
 * previous value, so while the flow holds null every event is dropped until something writes an
 * initial statistic.
 */
package com.peltaza.app.feature.streams.data

import androidx.lifecycle.asLiveData
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.entity.StreamRealTimeEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull

class StreamStatisticEventNotifier(private val dataHolder: StreamDataHolder) {
    val streamStatisticFlow = MutableStateFlow<StreamInfo.Statistic?>(null)
    val streamStatisticLiveData =
        streamStatisticFlow.filterNotNull().debounce(500).asLiveData()


    suspend fun onRealTimeEvent(event: StreamRealTimeEvent) {
        val lastStatisticValue = streamStatisticFlow.value

        // A branch that returns early or yields null leaves the statistics untouched.
        val newStatistics = when (event) {
            is StreamRealTimeEvent.ViewersCount -> {
                lastStatisticValue?.copy(viewers = event.viewersCount)
            }

            is StreamRealTimeEvent.NewGift -> {
                // Gifts sent to another stream are not counted
                if (event.receivedGift.gift.streamId != dataHolder.currentStreamId) {
                    return
                }
                // Adds one per gift event, so a gifts count of 3 becomes 4.
                lastStatisticValue?.copy(gifts = lastStatisticValue.gifts + 1)
            }

            is StreamRealTimeEvent.Reactions -> {
                // A count of zero or below keeps the previous reaction total.
                if (event.overallCount <= 0) {
                    return
                }
                lastStatisticValue?.copy(reactions = event.overallCount)
            }

            is StreamRealTimeEvent.UserEvent.Join -> {
                lastStatisticValue?.copy(viewers = event.viewersCount)
            }

            else -> null
        }
        // Null covers both unhandled event types and a missing previous statistic.
        if (newStatistics != null)
            streamStatisticFlow.emit(newStatistics)
    }


}
