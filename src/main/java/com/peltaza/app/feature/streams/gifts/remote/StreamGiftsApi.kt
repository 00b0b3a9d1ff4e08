/*
 * Declares the Retrofit endpoints for stream gifts: loading the gift bar, loading the gifts a
 * stream has received, and sending paid, free or versus-round gifts. Every method suspends, so
 * callers run it inside a coroutine. The GET calls pass the stream id as a query parameter, and
 * the POST calls send form-encoded fields.
 */
package com.peltaza.app.feature.streams.gifts.remote

import androidx.annotation.Keep
import com.peltaza.app.feature.streams.gifts.remote.response.GiftMonetizationResponse
import com.peltaza.app.feature.streams.gifts.remote.response.GiftsListHolderResponse
import com.peltaza.app.gifts.remote.GiftSentResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@Keep
interface StreamGiftsApi {

  @GET("/streams/monetization")
  suspend fun loadMonetizationInfo(): GiftMonetizationResponse

  @GET("/streams/monetization/gifts/stream")
  suspend fun loadGiftsForStream(
    @Query("stream_id") streamId: Long,
  ): GiftsListHolderResponse

  /**
   * FormUrlEncoded is required here because the POST arguments use Field, which Retrofit sends
   * only as form-encoded body pairs.
   */
  @FormUrlEncoded
  @POST("/streams/monetization/gift")
  suspend fun sendGift(
    @Field("stream_id") streamId: Long,
    @Field("gift_id") giftId: Int,
    @Field("reason") reason: String,
  ): GiftSentResponse

  /**
   * This method has no return type, so the response body is never parsed, and the caller learns
   * only whether the call succeeded or threw.
   */
  @FormUrlEncoded
  @POST("/streams/monetization/freegift")
  suspend fun sendFreeGift(
    @Field("stream_id") streamId: Long,
    @Field("gift_id") giftId: Int,
  )

  /**
   * The round is sent alongside the stream and gift ids so the server can tie the gift to one
   * stage of a versus match.
   */
  @FormUrlEncoded
  @POST("/streams/versus/gift")
  suspend fun sendGiftOnVersus(
    @Field("stream_id") streamId: Long,
    @Field("gift_id") giftId: Int,
    @Field("round") round: Int,
  ): GiftSentResponse
}
