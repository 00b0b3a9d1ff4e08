/*
 * Retrofit declarations for the payment backend: two form posts to one Google Play payment
 * endpoint and one reporting whether the user already used a trial.
 */
package com.peltaza.app.billing.core.domain

import androidx.annotation.Keep
import com.peltaza.app.billing.core.data.response.verification.PurchaseVerificationResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@Keep
interface BillingApiService {

    /**
     * Returns the raw body, while sendGPInfo also sends the context code and gets a parsed
     * PurchaseVerificationResponse.
     */
    @FormUrlEncoded
    @POST("/payments/gpmarket")
    fun checkGPInfo(
            @Field("purchase_info") token: String
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/payments/gpmarket")
    fun sendGPInfo(
            @Field("context") context: Int,
            @Field("purchase_info") token: String
    ): Call<PurchaseVerificationResponse>

    @FormUrlEncoded
    @POST("/user/trial")
    fun trackIsUserAlreadyUseTrial(
            @Field("alreadyUsed") alreadyUsed: Boolean
    ): Call<ResponseBody>
}
