/*
 * Declares Retrofit endpoints on one path: a GET that reads the video call settings list, and a
 * form-encoded POST that changes settings.
 */
package com.peltaza.app.videocall.settings

import androidx.annotation.Keep
import okhttp3.ResponseBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

@Keep
interface SettingsApi {

    @GET("/videocall/settings")
    suspend fun loadVideoCallSettings(): ArrayList<VideoCallSettingsItem>?

    @FormUrlEncoded
    @POST("/videocall/settings")
    suspend fun changeVideoCallSettings(@FieldMap params: Map<String, String>): ResponseBody

}
