/*
 * Holds the stream's ad event flow and reads rewarded-video availability from stream preferences.
 */
package com.peltaza.app.feature.streams.advertisement

import com.peltaza.app.feature.streams.StreamPrefs
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class StreamAdInteractor {

    /**
     * Emitting never suspends: up to two events wait in the buffer, and a third drops the oldest.
     */
    private val _adState =
        MutableSharedFlow<StreamAdEvent>(extraBufferCapacity = 2, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val adState: SharedFlow<StreamAdEvent> = _adState

    fun rewardedVideoAvailable(): Boolean {
        // True only when the count is positive and the slot string is present and not blank.
        return StreamPrefs.sharedPreferences.getInt("rewardedVideoCount", 0) > 0 && !StreamPrefs.sharedPreferences.getString(
            "rewardedVideoSlot",
            ""
        ).orEmpty().isNullOrBlank()
    }
}
