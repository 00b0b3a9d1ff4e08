/*
 * Retrofit logout call: POSTs the access token as a form field, returning the raw body.
 */
package com.peltaza.app.domain.auth

import androidx.annotation.Keep

import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@Keep
interface AuthApi {

    @FormUrlEncoded
    @POST("logout")
    suspend fun logout(@Field("access_token") token: String): ResponseBody

}
