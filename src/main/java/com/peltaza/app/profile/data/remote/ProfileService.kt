/*
 * Declares Retrofit calls that load a profile, remove a like and post profile edits. The first two
 * are suspend functions, while sendNewProfileData returns a Call that the caller must execute or
 * enqueue.
 */
package com.peltaza.app.profile.data.remote

import androidx.annotation.Keep
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@Keep
interface ProfileService {

    /**
     * Retrofit leaves out any query parameter passed as null, so eventId, pageView and sourceParam
     * are optional.
     */
    @GET("user")
    suspend fun loadProfile(
        @Query("id")userId: Long,
        @Query("event_id")eventId: Long?,
        @Query("page_view")pageView: String?,
        @Query("ctx")sourceParam: String?
    ): ProfileResponseHolder

    @DELETE("sympathy/like")
    suspend fun unlikeUser(
        @Query("user_id") userId: Long,
        @Query("ctx") sourceParam: String?
    ): ResponseBody

    /**
     * Retrofit rejects null values in a FieldMap, so callers must drop null entries first.
     */
    @POST("user/profile")
    @FormUrlEncoded
    fun sendNewProfileData(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBody>
}
