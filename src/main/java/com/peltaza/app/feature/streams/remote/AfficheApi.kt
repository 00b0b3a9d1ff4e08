/*
 * Retrofit endpoints for stream affiches: listing them, marking one as opened, and subscribing or
 * unsubscribing by id. The paths have no leading slash, so they resolve under the base URL's path
 * rather than the host root.
 */
package com.peltaza.app.feature.streams.remote

import com.peltaza.app.feature.streams.remote.response.AfficheResponse
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AfficheApi {

    @GET("streams/affiche")
    suspend fun getAffiches(): AfficheResponse

    @GET("streams/affiche/track")
    suspend fun markAfficheAsOpened(@Query("id") id: Long): ResponseBody

    @POST("streams/affiche/subscribe")
    @FormUrlEncoded
    suspend fun subscribeAffiche(@Field("affiche_id") id: Long): ResponseBody

    @POST("streams/affiche/unsubscribe")
    @FormUrlEncoded
    suspend fun unsubscribeAffiche(@Field("affiche_id") id: Long): ResponseBody

}
