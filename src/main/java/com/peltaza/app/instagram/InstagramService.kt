/*
 * Retrofit calls for the relative "instagram" path: a POST sends an auth code as a form field, a
 * DELETE deactivates, and two GETs fetch a user's response, one of them with a limit.
 */
package com.peltaza.app.instagram

import androidx.annotation.Keep
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@Keep
interface InstagramService {
	@FormUrlEncoded
	@POST("instagram")
	fun sendInstagramAuth(
		@Field("code") code: String
	): Call<InstagramResponse>

	@DELETE("instagram")
	fun deactivateInstagram(): Call<ResponseBody>

	/**
	 * Retrofit leaves out a null userId from the query.
	 */
	@GET("instagram")
	fun getInstagramResponse(@Query("user_id") userId: Long?): Call<InstagramResponse>

	@GET("instagram")
	fun getInstagramResponseLimited(@Query("user_id") userId: Long?, @Query("limit") limit: Int): Call<InstagramResponse>
}
