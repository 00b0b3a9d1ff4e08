/*
 * Retrofit interface for the gift and coin bundle endpoints; each suspend method becomes one HTTP
 * request whose body is parsed into the matching response model.
 */
package com.peltaza.app.gifts.remote

import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GiftsBundlesApi {

    @GET("streams/gifts")
    suspend fun loadAllGifts(): List<CategorizedGiftsResponse>

    /**
     * FormUrlEncoded is required for the Field parameters, which go out as form body fields.
     */
    @FormUrlEncoded
    @POST("messages/gift")
    suspend fun sendGift(
        @Field("receiver_id") userId: Long,
        @Field("gift_id") giftId: Int,
        @Field("combo") combo: Int,
        @Field("place") place: String
    ): GiftSentResponse

    /**
     * A null timeStamp leaves create_ts off the query.
     */
    @GET("user/gifts")
    suspend fun loadMeGifts(@Query("create_ts") timeStamp: Long?): MeGiftsResponse

    @GET("payments/streams/coins")
    suspend fun loadCoinBundles(): CoinBundlesResponse

    @GET("streams/offer/decline")
    suspend fun postDeclineSpecialOffer(): ResponseBody
}
