/*
 * Declares the suspend Retrofit calls that fetch the policy, report which button was pressed and
 * submit third-party agreements.
 */
package com.peltaza.app.privacyPolicy

import com.peltaza.app.settings.notifications.data.api.EmptyResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface PrivacyPolicyApi {

    @GET("/privacy/policy")
    suspend fun getPrivacyPolicy(): PrivacyPolicyResponse

    @FormUrlEncoded
    @POST("/privacy/policy")
    suspend fun submitPolicyButtonClick(@Field("type") type: Int): EmptyResponse

    /**
     * The ids go as a single string form field.
     */
    @FormUrlEncoded
    @POST("/privacy/thirdparties")
    suspend fun submitSdkAgreements(@Field("ids") ids: String): EmptyResponse
}
