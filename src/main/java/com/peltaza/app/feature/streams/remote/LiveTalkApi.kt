/*
 * Retrofit calls for a stream's live talks. Each call is identified by stream id, and per-talker
 * actions also take a user id. Accept, connect, decline and leave return LiveTalkQueueResponse,
 * start returns LiveTalkResponse, and the rest return a raw ResponseBody that the caller must
 * close. All are suspend form posts, so a non-2xx reply surfaces as an exception.
 */
package com.peltaza.app.feature.streams.remote

import androidx.annotation.Keep
import com.peltaza.app.feature.streams.remote.response.LiveTalkQueueResponse
import com.peltaza.app.feature.streams.remote.response.LiveTalkResponse
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@Keep
interface LiveTalkApi {

    @POST("/streams/livetalks/accept")
    @FormUrlEncoded
    suspend fun acceptLiveTalk(
        @Field("stream_id") streamId: Long,
        @Field("user_id") userId: Long
    ):LiveTalkQueueResponse

    @POST("/streams/livetalks/connect")
    @FormUrlEncoded
    suspend fun connectToLiveTalk(@Field("stream_id") streamId: Long): LiveTalkQueueResponse

    @POST("/streams/livetalks/decline")
    @FormUrlEncoded
    suspend fun declineLiveTalk(
        @Field("stream_id") streamId: Long,
        @Field("user_id") userId: Long
    ):LiveTalkQueueResponse

    @POST("/streams/livetalks/extend")
    @FormUrlEncoded
    suspend fun extendLiveTalk(@Field("stream_id") streamId: Long): ResponseBody

    @POST("/streams/livetalks/leave")
    @FormUrlEncoded
    suspend fun leaveLiveTalk(@Field("stream_id") streamId: Long): LiveTalkQueueResponse

    /**
     * liveTalkerFinished and liveTalkerJoined report one talker's departure or arrival by user id.
     * This is separate from connect and leave, which take only the stream id.
     */
    @POST("/streams/livetalks/finish")
    @FormUrlEncoded
    suspend fun liveTalkerFinished(
        @Field("stream_id") streamId: Long,
        @Field("user_id") userId: Long
    ): ResponseBody

    @POST("/streams/livetalks/join")
    @FormUrlEncoded
    suspend fun liveTalkerJoined(
        @Field("stream_id") streamId: Long,
        @Field("user_id") userId: Long
    ): ResponseBody

    @POST("/streams/livetalks/report")
    @FormUrlEncoded
    suspend fun reportLiveTalker(
        @Field("stream_id") streamId: Long,
        @Field("user_id") userId: Long,
        @Field("report_type") reportType: Int
    ): ResponseBody

    /**
     * This like carries both the stream id and the user id, while LiveStreamApi.sendLike sends
     * only the user id.
     */
    @POST("/streams/livetalks/like")
    @FormUrlEncoded
    suspend fun sendLike(
        @Field("stream_id") streamId: Long,
        @Field("user_id") userId: Long
    ):ResponseBody

    /**
     * The method name and the path differ: skipUser posts to /streams/livetalks/next.
     */
    @POST("/streams/livetalks/next")
    @FormUrlEncoded
    suspend fun skipUser(
        @Field("stream_id") streamId: Long,
        @Field("user_id") userId: Long
    ): ResponseBody

    @POST("/streams/livetalks/start")
    @FormUrlEncoded
    suspend fun start(@Field("stream_id") streamId: Long): LiveTalkResponse

    @POST("/streams/livetalks/stop")
    @FormUrlEncoded
    suspend fun stop(@Field("stream_id") streamId: Long): ResponseBody
}
