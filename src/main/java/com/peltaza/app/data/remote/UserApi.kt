/*
 * Declares the Retrofit calls for the signed-in user's account: profile and settings edits,
 * photos, notifications, location, profile-answer likes and comments, the blacklist, email and
 * password changes, and removal, deactivation or reactivation. Most return plain Call objects that
 * the caller must execute or enqueue. The suspend functions return the parsed body directly. Paths
 * that start with a slash resolve from the host root, and the others resolve relative to the base
 * URL's path.
 */
package com.peltaza.app.data.remote

import androidx.annotation.Keep
import com.peltaza.app.data.model.pojo.blacklist.BlacklistResponse
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.model.pojo.settings.delete.DeleteResponse
import com.peltaza.app.premium.PremiumBenefitsResponse
import com.peltaza.app.profile.data.remote.EditProfileResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@Keep
interface UserApi {
    /** The funnel settings (MainNavigationViewModel asks for them when it is created). */
    @GET("funnel/settings")
    suspend fun getFunnel(): FunnelResponse

    /**
     * The fixed query options are written into the path string, and Retrofit appends keys after
     * them as one more query parameter.
     */
    @GET("user/profile?mode=full&withCategories=1&legacyResponse=1")
    fun getAdditionalRegSteps(@Query("keys") keys: String): Call<EditProfileResponse>

    //EDIT PROFILE

    @FormUrlEncoded
    @POST("user/profile")
    fun sendNewProfileData(@FieldMap fieldMap: Map<String, *>): Call<ResponseBody>

    /**
     * JvmSuppressWildcards stops Kotlin from writing Any as a wildcard type in the Java signature
     * that Retrofit reads.
     */
    @FormUrlEncoded
    @POST("user")
    fun sendNewUserData(@FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any>): Call<ResponseBody>


    //PREMIUM BENEFITS
    @GET("/user/benefits")
    suspend fun loadPremiumBenefits(): PremiumBenefitsResponse

    @FormUrlEncoded
    @POST("user/photos/upload")
    fun uploadFbPhoto(@Field("url") url: String): Call<ResponseBody>

    //NOTIFICATIONS
    @FormUrlEncoded
    @POST("user/notifications")
    fun sendNotificationsParams(@FieldMap fieldMap: Map<String, *>): Call<ResponseBody>

    /**
     * This call takes no body or fields, so it carries no FormUrlEncoded annotation.
     */
    @POST("user/photos/deleted")
    fun photosDeletedAccept(): Call<ResponseBody>

    @FormUrlEncoded
    @POST("user/geo/coord")
    fun sendGeo(
        @Field("lat") lat: Double,
        @Field("lon") lon: Double,
        @Field("addr") addr: String
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("user/profileanswers/like")
    fun likeProfileAnswer(
        @Field("user_id") likedUserId: Long,
        @Field("id") profileAnswerId: Long
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("user/profileanswers/comment")
    fun commentProfileAnswer(
        @Field("user_id") commentedUserId: Long,
        @Field("id") profileAnswerId: Long,
        @Field("comment") comment: String
    ): Call<ResponseBody>

    /**
     * Uses the same endpoint as commentProfileAnswer but adds a context field, and it suspends
     * instead of returning a Call.
     */
    @FormUrlEncoded
    @POST("user/profileanswers/comment")
    suspend fun commentProfileAnswerFromThread(
        @Field("user_id") commentedUserId: Long,
        @Field("id") profileAnswerId: Long,
        @Field("comment") comment: String,
        @Field("context") fromThreadKey: String
    ): ResponseBody

    @GET("user/blacklist")
    fun getBlacklist(@Query("page_view") fromPage: String): Call<BlacklistResponse>

    @GET("/user/tab")
    fun trackTabIdForUser(@Query("tab") tabId: Int): Call<ResponseBody>

    //put/change account password
    @FormUrlEncoded
    @POST("user/me")
    fun changeAccountPassword(@Field("pwd") newPassword: String): Call<ResponseBody>

    //email change
    @FormUrlEncoded
    @POST("user/email")
    fun sendNewUserEmail(@Field("email") newEmail: String): Call<ResponseBody>

    /**
     * Overloads sendNewUserEmail with a context string and an email_confirmation flag. Retrofit
     * form-encodes the Boolean as its string form, "true" or "false".
     */
    @FormUrlEncoded
    @POST("user/email")
    fun sendNewUserEmail(
        @Field("email") newEmail: String,
        @Field("ctx") ctx: String,
        @Field("email_confirmation") confirmation: Boolean
    ): Call<ResponseBody>

    //Account remove
    @GET("/user/preremove")
    fun getPreRemove(@Query("page_view") fromPage: String): Call<DeleteResponse>

    @FormUrlEncoded
    @POST("/user/preremove")
    fun postPreRemove(@Field("reasons") reasons: String): Call<DeleteResponse>

    @FormUrlEncoded
    @POST("/user/remove/survey")
    suspend fun sendDeleteSurvey(@Field("reasons") reasons: String): DeleteResponse

    @FormUrlEncoded
    @POST("user/remove")
    suspend fun deleteAccount(@Field("pwd") newPassword: String): ResponseBody

    //Account deactivate / reactivate
    @POST("/user/deactivate")
    fun deactivateAccount(): Call<ResponseBody>

    @POST("/user/activate")
    fun activateAccount(): Call<ResponseBody>

    /**
     * With no return type, the suspend call completes with Unit and any response body is
     * discarded.
     */
    @GET("/user/close/matchScreen")
    suspend fun postMatchScreenAction()
}
