/*
 * Retrofit calls for versus battles: sending, accepting and muting invites, rematch accept or
 * decline, the switcher, round info, and finishing or disqualification. Finish and
 * disqualification return a VersusInfoResponse, and invite and switcher calls return a raw
 * ResponseBody. Ids go out as form fields on POSTs and as query parameters on GETs.
 */
package com.peltaza.app.feature.streams.remote

import androidx.annotation.Keep
import com.peltaza.app.feature.streams.versus.data.RoundInfoResponse
import com.peltaza.app.feature.streams.versus.data.VersusInfoResponse
import com.peltaza.app.feature.streams.versus.data.VersusInviteResponse
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@Keep
interface VersusBattleApi {

    @POST("/streams/versus/invite/accept")
    @FormUrlEncoded
    suspend fun acceptVersusInvite(@Field("user_id") userId: Long): ResponseBody

    @POST("/streams/versus/disqualification")
    @FormUrlEncoded
    suspend fun disqualificationFromVersus(@Field("stream_id") streamId: Long): VersusInfoResponse

    @POST("/streams/versus/finish")
    @FormUrlEncoded
    suspend fun finishVersus(@Field("stream_id") streamId: Long): VersusInfoResponse

    /**
     * Round info is read with the GET query parameters round and id, for example
     * /streams/versus/info?round=2&id=7.
     */
    @GET("/streams/versus/info")
    suspend fun getRoundInfo(
        @Query("round") round: Int,
        @Query("id") id: Long
    ): RoundInfoResponse

    /**
     * status is a raw Int; the companion's ENABLE and DISABLE hold 1 and 0.
     */
    @POST("/streams/versus/switcher")
    @FormUrlEncoded
    suspend fun handleVersusBattle(
        @Field("stream_id") streamId: Long,
        @Field("status") status: Int
    ): ResponseBody

    @GET("/streams/versus/list")
    suspend fun loadVersusInvites(): VersusInviteResponse

    @GET("/streams/versus/invite/mute")
    suspend fun muteVersusInvites(): ResponseBody

    /**
     * Retrofit repeats the field for each element, so ids 5 and 9 send user_ids[]=5&user_ids[]=9
     * with the brackets URL-encoded. An empty list sends no field.
     */
    @POST("/streams/versus/invite")
    @FormUrlEncoded
    suspend fun sendVersusInvites(@Field("user_ids[]") userIds: List<Long>): ResponseBody

    @POST("/streams/versus/rematch")
    @FormUrlEncoded
    suspend fun sendVersusRematchAccept(@Field("versus_id") versusId: Long): ResponseBody

    @POST("/streams/versus/decline")
    @FormUrlEncoded
    suspend fun sendVersusRematchDecline(@Field("versus_id") versusId: Long): ResponseBody

    companion object {
        const val ENABLE: Int = 1
        const val DISABLE: Int = 0
    }
}
