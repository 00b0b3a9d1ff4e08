/*
 * Retrofit endpoints for reading and changing push settings, followed streamers and the snooze
 * period; each call suspends until the reply is parsed.
 */
package com.peltaza.app.settings.notifications.data.api

import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface NotificationsSettingsApi {

    @GET("/push/settings")
    suspend fun getSettings(): NotificationsSettingsResponse


    /**
     * Settings go as query parameters, one per key with an integer value.
     */
    @POST("/push/settings")
    suspend fun updateSettings(@QueryMap settings: Map<String, Int>): EmptyResponse


    @GET("/push/followers")
    suspend fun getNotificationsStreamers(): NotificationsSettingsStreamersResponse

    /**
     * Unlike updateSettings, streamer changes go in a form-encoded body.
     */
    @FormUrlEncoded
    @POST("/push/followers")
    suspend fun updateStreamers(@FieldMap streamers: Map<String, Int>): EmptyResponse


    /**
     * The snooze end time travels as the till query parameter.
     */
    @POST("/push/snooze")
    suspend fun submitNotificationsSnooze(@Query("till") till: Long): EmptyResponse

    @DELETE("/push/snooze")
    suspend fun deleteNotificationsSnooze(): EmptyResponse
}
