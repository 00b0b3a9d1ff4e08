/*
 * Sealed set of stream-list row kinds, each carrying a fixed integer view type; Stream and
 * AfficheItems also carry their data.
 */
package com.peltaza.app.feature.streams.adapters.list

import com.peltaza.app.feature.streams.entity.AfficheEntity
import com.peltaza.app.feature.streams.entity.StreamInfo

sealed class AdapterItem(val viewType: Int) {
    class Stream(val streamInfo: StreamInfo, val isTrendingStream: Boolean) : AdapterItem(0)

    object Skeleton : AdapterItem(17)

    object Empty : AdapterItem(52)

    class AfficheItems(val affiches: List<AfficheEntity>) : AdapterItem(51)

    object LeaderBoard : AdapterItem(34)
}
