/*
 * Holds one live-talk queue entry with its user and status, and can work out a finish time that
 * was never set.
 */
package com.peltaza.app.feature.streams.livetalk

import androidx.annotation.Keep
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.remote.response.LiveTalkQueueResponse

@Keep
data class LiveTalkUser(
    val id: Long,
    val createTs: Long,
    val user: SimpleUser,
    var finishTime: Long,
    val status: LiveTalkQueueResponse.LiveTalkStatus
) {
    fun tryAdjustFinishTime(durationMs: Long) {
        // A zero or negative value counts as unset, so createTs 1000 plus 5000 ms gives 6000.
        if (finishTime <= 0) {
            finishTime = createTs + durationMs
        }
    }
}
