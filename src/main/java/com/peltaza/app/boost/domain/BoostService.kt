/*
 * Retrofit endpoints for profile boost: boostMe posts with no body and returns the raw response,
 * while boost fetches version 2 parsed into BoostResponse.
 */
package com.peltaza.app.boost.domain

import androidx.annotation.Keep
import com.peltaza.app.data.model.pojo.boost.BoostResponse
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@Keep
interface BoostService {

    @POST("/shop/profileboost")
    suspend fun boostMe(): ResponseBody

    /**
     * Retrofit leaves the ctx query parameter out of the URL when ctx is null.
     */
    @GET("shop/profileboost?version=2")
    suspend fun boost(@Query("ctx") ctx: String?): BoostResponse
}
