/*
 * Retrofit interface with three suspending GET calls, each taking one nullable query value;
 * callers must invoke them from a coroutine.
 */
package com.peltaza.app.notificationcenter.remote

import com.peltaza.app.notificationcenter.remote.response.NotificationResponse
import com.peltaza.app.notificationcenter.remote.response.NotificationSuggestionsResponse
import com.peltaza.app.notificationcenter.remote.response.NotificationVisitorsResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface NotificationCenterApiService {
    /**
     * Retrofit omits a null query value, so a null timestamp sends no ts parameter.
     */
    @GET("/notifications")
    suspend fun getNotifications(
        @Query("ts") timeStamp: Long?
    ): NotificationResponse

    /**
     * Visitors page by less_id, while suggestions page by last_id.
     */
    @GET("/notifications/visitors")
    suspend fun getNotificationVisitors(
        @Query("less_id") lastId: Long?
    ): NotificationVisitorsResponse

    @GET("/notifications/suggestions")
    suspend fun getNotificationSuggestions(
        @Query("last_id") lastId: Long?
    ): NotificationSuggestionsResponse
}
