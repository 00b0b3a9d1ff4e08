/*
 * Retrofit endpoints for the diamonds screen: a GET for the balance and reward lists, and two
 * form-encoded POSTs that each claim a reward by id.
 */
package com.peltaza.app.streams.components.center.diamonds.domain

import androidx.annotation.Keep
import com.peltaza.app.streams.components.center.diamonds.data.response.MyDiamondsClaimResponse
import com.peltaza.app.streams.components.center.diamonds.data.response.MyDiamondsInfoResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

@Keep
interface MyDiamondsApiService {

    @GET("streams/diamonds/info")
    suspend fun getMyDiamondsInfo(): MyDiamondsInfoResponse

    @FormUrlEncoded
    @POST("streams/diamonds/spent")
    suspend fun claimExchangeReward(@Field("id") id: Long): MyDiamondsClaimResponse

    @FormUrlEncoded
    @POST("streams/diamonds/claim")
    suspend fun claimCashReward(@Field("reward_id") id: Long): MyDiamondsClaimResponse
}
