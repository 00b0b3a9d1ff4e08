/*
 * Declares the Retrofit calls for signing up, logging in, checking existing accounts and
 * recovering a password. The suspend functions return a parsed AuthResponse or GdprCheckResponse.
 * The methods that return Call leave it to the caller to execute or enqueue the request. Several
 * methods post form fields to the same "registration" path and differ only in which fields they
 * send, and the type field tells the server which kind of sign-up is meant.
 */
package com.peltaza.app.data.remote

import androidx.annotation.Keep
import com.peltaza.app.common.auth.AuthResponse
import com.peltaza.app.data.model.pojo.auth.GdprCheckResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@Keep
interface AuthService {

    @FormUrlEncoded
    @POST("registration")
    suspend fun registration(
        @Field("type") type: Int,
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("pwd") password: String,
        @Field("gender") gender: String,
        @Field("birth_date") birthDate: String
    ): AuthResponse

    @FormUrlEncoded
    @POST("login")
    suspend fun login(
        @Field("email") email: String,
        @Field("pwd") password: String
    ): AuthResponse

    /**
     * Uses the same endpoint as registration but sends only type, email and password, leaving out
     * name, gender and birth date.
     */
    @FormUrlEncoded
    @POST("registration")
    suspend fun emailRegistration(
        @Field("type") type: Int,
        @Field("email") email: String,
        @Field("pwd") password: String
    ): AuthResponse

    @FormUrlEncoded
    @POST("registration")
    suspend fun authPhone(
        @Field("type") type: Int,
        @Field("nation_code") nationalCode: Int,
        @Field("phone_number") phone: String,
        @Field("verification_code") verificationCode: String?
    ): AuthResponse

    @FormUrlEncoded
    @POST("phone/send_code")
    suspend fun sendSms(
        @Field("nation_code") nationalCode: Int,
        @Field("phone_number") phone: String
    ): ResponseBody

    /**
     * Every field after type is nullable. Retrofit leaves a null Field value out of the form body,
     * so callers pass only the ids their network provides.
     */
    @FormUrlEncoded
    @POST("registration")
    suspend fun loginSocial(
        @Field("type") type: Int,
        @Field("token") accessToken: String?,
        @Field("name") name: String?,
        @Field("snap_id") snapId: String?,
        @Field("line_id") lineId: String?,
        @Field("wechat_id") wechatId: String?,
        @Field("huawei_open_id") huaweiOpenId: String?,
        @Field("huawei_union_id") huaweiUnionId: String?
    ): AuthResponse

    @GET("email/gdprcheck")
    suspend fun checkEmailGdpr(@Query("email") email: String): GdprCheckResponse

    @GET("phone/check")
    suspend fun checkPhoneGdpr(
        @Query("nation_code") nationCode: Int,
        @Query("phone_number") phone: String
    ): GdprCheckResponse

    /**
     * The leading slash makes Retrofit resolve this path from the host root and ignore any path
     * segment in the base URL, unlike the relative paths above.
     */
    @GET("/check")
    suspend fun checkAuthExists(
        @Query("network") network: String?,
        @Query("id") socialId: String?
    ): GdprCheckResponse

    @FormUrlEncoded
    @POST("/validate")
    fun validate(@FieldMap fieldMap: Map<String, String>): Call<ResponseBody>

    /**
     * A full URL here replaces the base URL for this one call.
     */
    @GET("https://track.service.example/mail/aklogin")
    suspend fun akLogin(@Query("ak") ak: String): AuthResponse

    @FormUrlEncoded
    @POST("recovery/request")
    fun sendRecoveryPassword(@Field("email") email: String): Call<ResponseBody>

    @FormUrlEncoded
    @POST("recovery/newpassword")
    fun recoveryPassword(
        @Field("pwd") password: String,
        @Field("hash") hash: String
    ): Call<ResponseBody>

}
