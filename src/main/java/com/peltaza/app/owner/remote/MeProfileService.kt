/*
 * Declares the Retrofit calls for the owner's own profile: fetching the owner and profile keys,
 * managing photos and the live cover, sending changed user or profile fields, and toggling stories
 * in the video finder. Every call is a suspend function. Most return the raw ResponseBody and
 * leave parsing to callers, while loadOwnerUser returns OwnerResponseHolder. Paths starting with a
 * slash resolve from the host root, and the others from the base URL's path.
 */
package com.peltaza.app.owner.remote

import androidx.annotation.Keep
import com.peltaza.app.profile.data.remote.EditProfileResponse
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@Keep
interface MeProfileService {

    /**
     * mode=full is fixed in the path; Retrofit drops any query parameter whose value is null.
     */
    @GET("user/profile?mode=full")
    suspend fun getProfileKeys(
        @Query("page_view") pageView: String?,
        @Query("ctx") ctx: String?
    ): EditProfileResponse

    /**
     * A null usesMetricSystem is left out of the query, while isSystemPushEnabled is always sent.
     */
    @GET("user/me")
    suspend fun loadOwnerUser(
        @Query("usesMetricSystem") usesMetricSystem: Boolean?,
        @Query("isSystemPushEnabled") systemEnabled: Boolean): OwnerResponseHolder
    @FormUrlEncoded
    @POST("user/photos/avatar")
    suspend fun setAvatar(@Field("photo_id") id: Long): ResponseBody

    @DELETE("user/photos")
    suspend fun removePhoto(@Query("photo_id") id: Long): ResponseBody

    @POST("/user/photos/order")
    suspend fun reorderPhotos(@Body request: ReOrderPhotoRequest): ResponseBody

    @FormUrlEncoded
    @POST("/livecover/status")
    suspend fun enableLiveCover(@Field("status") status: Int): ResponseBody

    @POST("/livecover/delete")
    suspend fun deleteLiveCover(): ResponseBody

    @FormUrlEncoded
    @POST("user")
    suspend fun sendNewUserData(@FieldMap data: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @FormUrlEncoded
    @POST("user/profile")
    suspend fun sendNewProfileData(@FieldMap data: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    /**
     * The flag is carried in the query string, and the request has no body.
     */
    @POST("user/videofinder?enable=1")
    suspend fun enableStoriesInFinder(): ResponseBody

    @POST("user/videofinder?disable=1")
    suspend fun disableStoriesInFinder(): ResponseBody
}
