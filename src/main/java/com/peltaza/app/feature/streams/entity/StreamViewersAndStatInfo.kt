/*
 * Pairs a stream's viewer list with optional statistics and its top gifters, which default to
 * empty.
 */
package com.peltaza.app.feature.streams.entity

data class StreamViewersAndStatInfo(
    val viewers: ArrayList<LiveStreamUser>,
    val stat: StreamStat?,
    val topGifters: List<LiveStreamUser> = emptyList(),
)
