/*
 * Declares the Retrofit endpoint that posts a video call action as form fields and returns the raw
 * response body.
 */
package com.peltaza.app.videocall.remote

import androidx.annotation.Keep
import okhttp3.ResponseBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@Keep
interface VideoCallApi {

    @FormUrlEncoded
    @POST("/videocall")
    suspend fun sendVideoCallAction(@FieldMap params: Map<String, String>): ResponseBody

}
