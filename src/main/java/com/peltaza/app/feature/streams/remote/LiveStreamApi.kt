/*
 * Retrofit interface for a live stream's lifecycle and viewer actions: creating, joining, pausing,
 * pinging, finishing and closing streams, moderating users, following, reporting, reactions and
 * stream listings. Every method suspends except closeStream, which returns a Call. Form-encoded
 * methods send their arguments as form fields. For suspend functions Retrofit throws on non-2xx
 * replies, so callers see failures as exceptions.
 */
package com.peltaza.app.feature.streams.remote

import androidx.annotation.Keep
import com.peltaza.app.feature.streams.remote.request.ReactionsRequest
import com.peltaza.app.feature.streams.remote.response.DiamondsIntroResponse
import com.peltaza.app.feature.streams.remote.response.FollowLiveStreamUserResponse
import com.peltaza.app.feature.streams.remote.response.NextStreamResponse
import com.peltaza.app.feature.streams.remote.response.StreamJoinContestResponse
import com.peltaza.app.feature.streams.remote.response.StreamResponse
import com.peltaza.app.feature.streams.remote.response.StreamViewersResponse
import com.peltaza.app.feature.streams.remote.response.TrendingStreamsResponse
import com.peltaza.app.feature.streams.remote.response.ViewerSettingsResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@Keep
interface LiveStreamApi {

    /**
     * This POST declares no fields, so Retrofit sends it with an empty body.
     */
    @POST("/streams/accept")
    suspend fun acceptStreamRules(): ResponseBody

    /**
     * Nothing is sent until the caller runs execute or enqueue on the returned Call.
     */
    @POST("/streams/close")
    @FormUrlEncoded
    fun closeStream(@Field("stream_id") streamId: Long): Call<ResponseBody>

    @POST("/streams")
    @FormUrlEncoded
    suspend fun create(@Field("channel_id") channelId: String): StreamResponse

    @GET("/streams/next")
    suspend fun findNextStream(): NextStreamResponse

    /**
     * Joining a contest goes out as a GET with both ids in the query string, not as form fields.
     */
    @GET("/streams/contest/join")
    suspend fun joinContest(
        @Query("contest_id") contestId: Long,
        @Query("stream_id") streamId: Long
    ): StreamJoinContestResponse

    @POST("/streams/finish")
    @FormUrlEncoded
    suspend fun finish(@Field("stream_id") streamId: Long): StreamResponse

    @POST("/streams/finish/all")
    suspend fun finishAll(): ResponseBody

    @POST("/streams/follow")
    @FormUrlEncoded
    suspend fun followUser(
        @Field("action") action: String,
        @Field("user_id") userId: Long,
        @Field("source") source: String
    ): FollowLiveStreamUserResponse

    /**
     * This shares the /streams path with loadAllStreams. Only the id query parameter and the
     * single StreamResponse result tell them apart, for example GET /streams?id=42.
     */
    @GET("/streams")
    suspend fun getById(@Query("id") id: Long): StreamResponse

    @GET("/streams/viewer/settings")
    suspend fun getViewerSettings(@Query("stream_id") streamId: Long): ViewerSettingsResponse

    @POST("/streams/join")
    @FormUrlEncoded
    suspend fun join(@Field("stream_id") streamId: Long): StreamResponse

    @POST("/streams/kick")
    @FormUrlEncoded
    suspend fun kickUser(
        @Field("stream_id") streamId: Long,
        @Field("user_id") userId: Long,
        @Field("report_type") reportType: Int
    ): ResponseBody

    @POST("/streams/leave")
    @FormUrlEncoded
    suspend fun leave(@Field("stream_id") streamId: Long): ResponseBody

    @GET("/streams")
    suspend fun loadAllStreams(): MutableList<StreamResponse>

    @GET("/streams/promo/diamonds")
    suspend fun loadStreamDimondsPromo(): DiamondsIntroResponse

    /**
     * Paging is offset-based: with limit 20, the second page uses offset 20.
     */
    @GET("/streams/trending")
    suspend fun loadTrendingStreams(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): TrendingStreamsResponse

    /**
     * Retrofit turns the Boolean into the text "true" or "false" in the form body.
     */
    @POST("/streams/v2/viewers")
    @FormUrlEncoded
    suspend fun loadViewers(
        @Field("stream_id") streamId: Long,
        @Field("active") active: Boolean
    ): StreamViewersResponse

    @POST("/streams/mute")
    @FormUrlEncoded
    suspend fun muteUser(
        @Field("stream_id") streamId: Long,
        @Field("user_id") userId: Long
    ): ResponseBody

    /**
     * paused travels as an int form field, not as a Boolean.
     */
    @POST("/streams/pause")
    @FormUrlEncoded
    suspend fun pause(
        @Field("stream_id") streamId: Long,
        @Field("paused") paused: Int
    ): ResponseBody

    @POST("/streams/ping")
    @FormUrlEncoded
    suspend fun ping(@Field("stream_id") streamId: Long): ResponseBody

    @POST("/streams/room")
    @FormUrlEncoded
    suspend fun rejoin(@Field("stream_id") streamId: Long): StreamResponse

    @POST("/streams/report")
    @FormUrlEncoded
    suspend fun reportStream(
        @Field("stream_id") streamId: Long,
        @Field("report_type") reportType: Int
    ): ResponseBody

    @POST("/streams/gift/like")
    @FormUrlEncoded
    suspend fun sendLike(@Field("user_id") userId: Long): ResponseBody

    /**
     * Unlike the form-encoded calls, the request object is the whole body, serialized by whatever
     * converter the Retrofit instance was built with.
     */
    @POST("/streams/reactions")
    suspend fun sendReactions(@Body request: ReactionsRequest): ResponseBody

    @POST("/streams/invite/viewers")
    suspend fun sendViewersInvites(): ResponseBody

    @POST("/streams/message")
    @FormUrlEncoded
    suspend fun setWelcomeMessage(
        @Field("stream_id") streamId: Long,
        @Field("message") message: String
    ): ResponseBody

    @POST("/streams/unmute")
    @FormUrlEncoded
    suspend fun unMuteUser(
        @Field("stream_id") streamId: Long,
        @Field("user_id") userId: Long
    ): ResponseBody
}
