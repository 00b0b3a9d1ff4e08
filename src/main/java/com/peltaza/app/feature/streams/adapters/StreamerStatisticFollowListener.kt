/*
 * Callbacks the streamer statistics row calls for follow toggles, reports and opening a profile.
 */
package com.peltaza.app.feature.streams.adapters

import com.peltaza.app.common.data.model.SimpleUser

interface StreamerStatisticFollowListener {
    fun onClickFollow(streamerId: Long, follow: Boolean)
    fun onClickReport(streamer: SimpleUser?)
    fun onClickOpenStreamerProfile(streamer: SimpleUser?)
}
