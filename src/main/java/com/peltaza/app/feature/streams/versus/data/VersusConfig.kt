/*
 * In-app versus setup built from server data. Round end times, durations and winners come with it,
 * and two delays are read from stream preferences.
 */
package com.peltaza.app.feature.streams.versus.data

import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.entity.LiveStreamUser

data class VersusConfig(
    val streamId: Long,
    val versusId: Long,
    val streamChannel: String,
    val streamer: LiveStreamUser,
    val owner: LiveStreamUser,
    val rounds: List<RoundInfo>,
    val oneClickGiftId: Int
) {
    /**
     * Declared in the class body, so equals, hashCode and copy ignore both delays. Each new
     * instance reads them again, and they default to 0 when unset.
     */
    val coolDownDelay = StreamPrefs.sharedPreferences.getLong("versusCoolDownDelay", 0L)
    var getReadyDelay = StreamPrefs.sharedPreferences.getLong("versusGetReadyDelay", 0L)

    data class RoundInfo(
        val endTs: Long,
        val duration: Long,
        val winnerId: Long
    )
}
