/*
 * Groups a live stream's statistic, viewer list and gift points into one immutable value.
 */
package com.peltaza.app.feature.streams.fragments

import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.entity.StreamInfo

/**
 * Defaults give no statistic, no viewers and zero points, but callers may still pass null for any
 * field.
 */
data class FullStreamStatistic(
    val statistic: StreamInfo.Statistic? = null,
    val viewers: List<LiveStreamUser>? = listOf(),
    val giftsEarnedPoints: Int? = 0
)
