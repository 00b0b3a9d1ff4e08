/*
 * Retrofit endpoints for icebreakers. Both sends post form fields to messages/thread and differ
 * only in sending text or an answer id under a. Both GETs return IcebreakersResponse, one filtered
 * by a type query.
 */
package com.peltaza.app.feature.icebreakers.remote

import androidx.annotation.Keep
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@Keep
interface IceBreakerService {
    @FormUrlEncoded
    @POST("messages/thread")
    suspend fun sendThreadFromMutual(
        @Field("user_id") userId: Long,
        @Field("text") text: String,
        @Field("c") questionId: String,
        @Field("type") type: Int,
        @Field("ctx") context: String,
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("messages/thread")
    suspend fun sendIceBreaker(
        @Field("user_id") userId: Long,
        @Field("a") answerId: String,
        @Field("c") questionId: String,
        @Field("type") type: Int,
        @Field("ctx") context: String
    ): Response<ResponseBody>

    /**
     * A leading slash resolves the path from the base URL's host root, unlike the relative
     * messages/thread path.
     */
    @GET("/messages/attachment/icebreakers")
    suspend fun getIcebreakers(@Query("type") type: String): IcebreakersResponse

    @GET("/streams/icebreakers")
    suspend fun loadStreamIcebreakers(): IcebreakersResponse
}
