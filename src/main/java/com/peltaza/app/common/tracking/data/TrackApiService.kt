/*
 * Declares the Retrofit calls that report app, device, push, ad and support events to the tracking
 * server. Every call is a suspend function returning the raw ResponseBody, so Retrofit throws
 * HttpException on a non-2xx status and the caller decides what to do with the body. Most calls
 * are form-encoded: each @Field becomes one form field and a null value is left out of the form,
 * while @FieldMap spreads a whole map into fields. Two calls send a converter-serialized body
 * instead, and ping alone uses GET with query parameters.
 */
package com.peltaza.app.common.tracking.data

import androidx.annotation.Keep
import com.peltaza.app.common.remote.TrackData
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@Keep
interface TrackApiService {
    @POST("android/gaid")
    @FormUrlEncoded
    suspend fun trackGAID(
        @Field("ga_id") gaId: String?,
        @Field("device_id") deviceId: String?
    ): ResponseBody

    @POST("android/install")
    @FormUrlEncoded
    suspend fun trackInstall(
        @Field("device_id") deviceId: String?,
        @Field("app_version") appVersion: Int?,
        @Field("android_version") androidVersion: Int?,
        @Field("device_vendor") deviceVendor: String?,
        @Field("device_model") deviceModel: String?,
        @Field("landing_name") landingName: String?,
        @Field("install_market") installMarket: String?,
        @Field("ga_id") gaId: String?,
        @Field("firebase_app_id") firebaseAppId: String?
    ): ResponseBody

    @POST("android/update")
    @FormUrlEncoded
    suspend fun trackUpdate(
        @Field("device_id") deviceId: String?,
        @Field("android_version") androidVersion: Int,
        @Field("device_vendor") deviceVendor: String?,
        @Field("device_model") deviceModel: String?,
        @Field("app_version") appVersion: Int,
        @Field("ga_id") gaId: String?,
        @Field("firebase_app_id") firebaseAppId: String?
    ): ResponseBody

    /**
     * The map entries are sent as extra form fields next to o, so a map key equal to o adds a
     * second o field.
     */
    @POST("android/push")
    @FormUrlEncoded
    suspend fun trackPush(
        @Field("o") o: Int,
        @FieldMap props: @JvmSuppressWildcards Map<String, String>?
    ): ResponseBody

    /**
     * Same form shape as trackPush, posted to the promo path.
     */
    @POST("android/push/promo")
    @FormUrlEncoded
    suspend fun tackPushWithoutToken(
        @Field("o") o: Int,
        @FieldMap props: @JvmSuppressWildcards Map<String, String>?
    ): ResponseBody

    @POST("android/location")
    @FormUrlEncoded
    suspend fun trackLocation(
        @Field("latitude") latitude: Double,
        @Field("longitude") longitude: Double,
        @Field("owner_id") ownerId: Long
    ): ResponseBody

    @POST("android/push/enabled")
    @FormUrlEncoded
    suspend fun trackPushEnabled(
        @Field("enabled") enabled: String?,
        @Field("sender_id") senderId: Long?
    ): ResponseBody

    @POST("android/push/token")
    @FormUrlEncoded
    suspend fun tackPushIdWithoutToken(
        @Field("push_service") pushService: Int,
        @Field("token") token: String?
    ): ResponseBody

    /**
     * Both timestamps are primitive Longs, so they are always sent, even when zero.
     */
    @POST("android/google_play/referrer")
    @FormUrlEncoded
    suspend fun trackReferrer(
        @Field("install_referrer") installReferrer: String?,
        @Field("install_begin_ts") installBeginTs: Long,
        @Field("referrer_click_ts") referrerClickTs: Long
    ): ResponseBody

    /**
     * Attribution data travels only as map entries; this call has no fixed fields.
     */
    @POST("android/appsflyer")
    @FormUrlEncoded
    suspend fun trackAppsflyer(
        @FieldMap attributionData: @JvmSuppressWildcards Map<String, String>?
    ): ResponseBody

    @POST("android/branch")
    @FormUrlEncoded
    suspend fun trackBranch(
        @Field("device_id") deviceId: String?,
        @Field("data") data: String?
    ): ResponseBody

    @POST("android/adreward")
    @FormUrlEncoded
    suspend fun trackAdReward(
        @Field("context") context: String?
    ): ResponseBody

    /**
     * Same fields as trackAdShow on a different path; subNetwork and subNetworkId go out under the
     * child_ names.
     */
    @POST("android/ad/click")
    @FormUrlEncoded
    suspend fun trackAdClick(
        @Field("placement_id") placementId: String?,
        @Field("network") network: String?,
        @Field("child_network") subNetwork: String?,
        @Field("child_id") subNetworkId: String?,
    ): ResponseBody

    @POST("android/ad/show")
    @FormUrlEncoded
    suspend fun trackAdShow(
        @Field("placement_id") placementId: String?,
        @Field("network") network: String?,
        @Field("child_network") subNetwork: String?,
        @Field("child_id") subNetworkId: String?,
    ): ResponseBody

    /**
     * The leading slash makes the path absolute, so it resolves against the host root and drops
     * any path in the base URL, unlike the relative android/ paths; a null q is left out of the
     * query string.
     */
    @GET("/ping")
    suspend fun ping(
        @Query("q") date: String?,
        @Query("e") e: Int
    ): ResponseBody

    /**
     * Not form-encoded: TrackData is written as the request body by the configured converter.
     */
    @POST("android/networkperformance")
    suspend fun trackNetworkPerformance(@Body data: TrackData?): ResponseBody

    /**
     * A null senderId or ctx is left out of the form rather than sent empty.
     */
    @POST("android/app")
    @FormUrlEncoded
    suspend fun trackEvent(
        @Field("action") action: String?,
        @Field("data") data: String?,
        @Field("sender_id") senderId: Long?,
        @Field("ctx") ctx: String?
    ): ResponseBody

    /**
     * The default nulls let callers pass only action; those fields are then left out of the form.
     */
    @POST("android/device")
    @FormUrlEncoded
    suspend fun trackEventByDevice(
        @Field("action") action: String?,
        @Field("data") data: String? = null,
        @Field("ctx") ctx: String? = null
    ): ResponseBody

    /**
     * Sends many stored events in one request; the body is the serialized BatchDTO, not a form.
     */
    @POST("android/batch")
    suspend fun batch(
        @Body batch: BatchDTO
    ): ResponseBody

    /**
     * This and the next two methods post to the same path and differ only in which fields go with
     * operation and bot_id.
     */
    @POST("support/thread/event")
    @FormUrlEncoded
    suspend fun trackSupportThreadChatEvent(
        @Field("operation") operation: String?,
        @Field("bot_id") botId: Long,
    ): ResponseBody

    @POST("support/thread/event")
    @FormUrlEncoded
    suspend fun trackSupportThreadMediaEvent(
        @Field("operation") operation: String?,
        @Field("template_id") templateId: String?,
        @Field("bot_id") botId: Long,
    ): ResponseBody

    @POST("support/thread/event")
    @FormUrlEncoded
    suspend fun trackSupportQuestionClickEvent(
        @Field("operation") operation: String?,
        @Field("section") section: String?,
        @Field("bot_id") botId: Long,
    ): ResponseBody

    /**
     * message_ts and bot_id are primitives and always sent; the nullable strings are dropped when
     * null.
     */
    @POST("support/click/button")
    @FormUrlEncoded
    suspend fun trackSupportButtonClick(
        @Field("button") button: String?,
        @Field("message_ts") messageTs: Long,
        @Field("button_type") buttonType: String?,
        @Field("bot_id") botId: Long,
        @Field("template_id") templateId: String?,
    ): ResponseBody
}
