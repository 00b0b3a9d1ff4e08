/*
 * Declares the Retrofit suspend calls for the center screen: paging events, deleting and marking
 * them read, hiding the unblurred-count hint, unblurring an event by purchase or rewarded video,
 * and expiring a match.
 */
package com.peltaza.app.center.data

import androidx.annotation.Keep
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@Keep
interface CenterEventsService {

    /**
     * The page size is fixed at 15 in the path, and Retrofit leaves any null query argument out of
     * the URL.
     */
    @GET("/center?limit=15")
    suspend fun getCenter(
        @Query("type") type: Int? = null,
        @Query("read") read: Int?,
        @Query("less_id") lessId: Long?,
        @Query("filter") filterRequest: String? = null
    ): CenterEventResponse

    @DELETE("/center")
    suspend fun deleteEvent(
        @Query("event_id") eventId: Long?,
        @Query("context") context: String?
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("/center/read")
    suspend fun readCenterEvent(
        @Field("id") eventId: Long?
    ): Response<ResponseBody>

    @POST("/utils/hide_hint?hint=count_unblurred")
    suspend fun hideHintUnblurred(): Response<ResponseBody>

    /**
     * Unlike the calls returning Response, a non-2xx reply here surfaces as a thrown exception
     * rather than a status to check.
     */
    @FormUrlEncoded
    @POST("/shop/unblur?type=notification")
    suspend fun unlockLike(@Field("event_id") eventId: Long): ResponseBody

    @FormUrlEncoded
    @POST("/shop/unblur?type=rewarded_notification")
    suspend fun unlockLikeVideo(@Field("event_id") eventId: Long): Response<ResponseBody>

    @POST("/shop/expiredmatch")
    suspend fun expireMatch(
        @Query("user_id") userId: Long
    ): Response<ResponseBody>
}
