/*
 * Pushes the given stream list to the trending-streams emitter, replacing its value.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.entity.StreamInfo

fun LiveStreamViewModel.publishTrendingStreams(list: List<StreamInfo>) {
    trendingStreamsEmitter.value = list
}
