/*
 * Declares Retrofit multipart POST endpoints for uploading photos, videos and audio, each sending
 * extra form parts alongside one file part.
 */
package com.peltaza.app.common.remote

import androidx.annotation.Keep

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

@Keep
interface UploadMediaService {

    /**
     * Paths resolve against the Retrofit base URL; the returned Call does nothing until executed
     * or enqueued.
     */
    @Multipart
    @POST("upload")
    fun uploadPhoto(
        @PartMap data: Map<String, @JvmSuppressWildcards RequestBody?>,
        @Part photo: MultipartBody.Part
    ): Call<ResponseBody>

    @Multipart
    @POST("video/upload")
    fun uploadVideo(
        @PartMap data: Map<String, @JvmSuppressWildcards RequestBody?>,
        @Part video: MultipartBody.Part
    ): Call<ResponseBody>

    @Multipart
    @POST("audio/upload")
    fun uploadAudio(
        @PartMap data: Map<String, @JvmSuppressWildcards RequestBody?>,
        @Part video: MultipartBody.Part
    ): Call<ResponseBody>
}
