/*
 * Declares the Retrofit endpoints for the live connect feature as suspend functions, so each one
 * must be called from a coroutine. Only the filter and enabled reads are decoded into typed
 * models; every other call returns the raw ResponseBody for the caller to read.
 */
package com.peltaza.app.liveconnect.remote

import com.peltaza.app.liveconnect.remote.response.LiveConnectFiltersResponse
import com.peltaza.app.liveconnect.remote.response.LiveConnectPrimeTimeResponse
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface LiveConnectApi {

    @FormUrlEncoded
    @POST("/liveconnect/finish")
    suspend fun finishLiveConnect(@Field("game_id") gameId: Int): ResponseBody

    @FormUrlEncoded
    @POST("/liveconnect/leave")
    suspend fun leaveLiveConnect(@Field("game_id") gameId: Int): ResponseBody

    @GET("/liveconnect/filters")
    suspend fun liveConnectFilters(): LiveConnectFiltersResponse

    @GET("/liveconnect/enabled")
    suspend fun liveConnectInPrimeTime(): LiveConnectPrimeTimeResponse

    @FormUrlEncoded
    @POST("/liveconnect/report")
    suspend fun reportUser(@Field("user_id") userId: Long, @Field("report_type") reportType: Int): ResponseBody

    /**
     * Retrofit sends one gender[] field per list element, so [1, 2] becomes gender[]=1&gender[]=2;
     * a null list sends no gender field.
     */
    @FormUrlEncoded
    @POST("/liveconnect/filters")
    suspend fun updateLiveConnectFilters(
        @Field("gender[]") gender: List<Int>?,
    ): ResponseBody

    /**
     * This call and startLiveConnect declare no fields, so they send no form data.
     */
    @POST("/liveconnect/filters/reset")
    suspend fun resetLiveConnectFilters(): ResponseBody

    @FormUrlEncoded
    @POST("/liveconnect/result")
    suspend fun resultLiveConnect(@Field("game_id") gameId: Int, @Field("result") result: Int): ResponseBody

    @FormUrlEncoded
    @POST("/liveconnect/skip")
    suspend fun skipLiveConnect(@Field("game_id") gameId: Int): ResponseBody

    @POST("/liveconnect")
    suspend fun startLiveConnect(): ResponseBody

    /**
     * Stopping a search is declared as a GET, while finish, leave and skip are POSTs.
     */
    @GET("/liveconnect/stop")
    suspend fun stopSearching(): ResponseBody
}
