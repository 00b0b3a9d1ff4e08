/*
 * Retrofit interface for payout automation, in which each call is a suspend function that the
 * repository wraps in error handling. A GET fetches the saved payout details. A form-encoded POST
 * submits a payout request for one reward and returns its id. A GET with an id query calls the
 * message endpoint and returns a status. The interface holds no state of its own.
 */
package com.peltaza.app.streams.components.payment.domain

import androidx.annotation.Keep
import com.peltaza.app.streams.components.payment.data.response.OpenSupportResponse
import com.peltaza.app.streams.components.payment.data.response.PaymentRequestResponse
import com.peltaza.app.streams.components.payment.data.response.SavedPaymentsResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@Keep
interface PaymentAutomationApiService {

    @GET("/streams/diamonds/withdraw")
    suspend fun getSavedPayments(
    ): SavedPaymentsResponse

    @FormUrlEncoded
    @POST("/streams/diamonds/request")
    suspend fun requestPayment(
        @Field("paymentType") paymentType: Int,
        @Field("rewardId") rewardId: Long,
        @Field("currency") currency: String?,
        @Field("name") name: String?,
        @Field("paymentIdentifier") paymentIdentifier: String?,
        @Field("sendMoneyViaWire") sendMoneyViaWire: Int?,
        @Field("code") code: String?,
        @Field("bankCountryCode") bankCountryCode: String?,
        @Field("address") address: String?,
        @Field("city") city: String?,
        @Field("countryCode") countryCode: String?,
        @Field("zipCode") zipCode: String?,
        @Field("email") email: String?
    ): PaymentRequestResponse

    @GET("/streams/diamonds/message")
    suspend fun sendSupportMessage(
        @Query("id") id: Long
    ): OpenSupportResponse
}
