/*
 * Declares the stream data operations that the streams feature depends on, each a suspend function
 * that must run in a coroutine. Failure is reported in two ways: some operations return Result,
 * while loadStreams and both viewer loaders return plain values.
 */
package com.peltaza.app.feature.streams.data

import com.peltaza.app.common.data.Result
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.entity.StreamPromoFeature
import com.peltaza.app.feature.streams.entity.StreamViewersAndStatInfo

interface StreamsRepository {

    suspend fun loadStreams(): List<StreamInfo>

    suspend fun loadTrendingStreams(page: Int, pageSize: Int): Result<List<StreamInfo>>

    suspend fun loadDiamondsIntroPromo(): Result<StreamPromoFeature>

    suspend fun loadActiveViewersByStreamId(streamId: Long): StreamViewersAndStatInfo

    /**
     * Takes the whole StreamInfo, whereas loadActiveViewersByStreamId needs only the id.
     */
    suspend fun loadStreamViewers(stream: StreamInfo): StreamViewersAndStatInfo

    suspend fun loadStreamById(streamId: Long): Result<StreamInfo>

    suspend fun followUser(source: String, userId: Long, pageViewContext: String): Result<Boolean>

}
