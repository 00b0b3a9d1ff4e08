/*
 * Retrofit endpoints that load sets of onboarding pages as OnboardingResponse and post one answer
 * at a time back to the server.
 */
package com.peltaza.app.onboarding.api

import androidx.annotation.Keep
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@Keep
interface OnboardingApi {

    @GET("/onboarding/preregistration")
    suspend fun fetchPreRegistration(@Query("location") location: Int): OnboardingResponse

    @GET("/onboarding/regmaster")
    suspend fun fetchRegmaster(@Query("location") location: Int): OnboardingResponse

    @GET("/onboarding/preonboarding")
    suspend fun fetchPreOnboarding(): OnboardingResponse

    @GET("/onboarding/featuredescription")
    suspend fun fetchFeatureDescription(): OnboardingResponse

    /**
     * Sends key and answer as form fields; Retrofit leaves out a null answer, and the reply comes
     * back unparsed as a ResponseBody.
     */
    @FormUrlEncoded
    @POST("/onboarding/save")
    suspend fun saveAnswer(
        @Field("key") key: String,
        @Field("answer") answer: Any?
    ): ResponseBody

}
