/*
 * Retrofit endpoints that load profile filling entries and post edited profile values back as a
 * form.
 */
package com.peltaza.app.filling.api

import okhttp3.ResponseBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface FillingApi {

    /**
     * A null field leaves the query parameter out of the request.
     */
    @GET("user/filling")
    suspend fun getProfileFilling(
        @Query("field") field: String?,
    ): FillingProfileResponse

    /**
     * Each map entry becomes one form field; the response body is returned raw and unparsed.
     */
    @FormUrlEncoded
    @POST("user/profile")
    suspend fun sendNewProfileData(
        @FieldMap field: Map<String, @JvmSuppressWildcards Any?>
    ): ResponseBody

}
