/*
 * Retrofit endpoints for stream boosts. Loading monetization info and enabling a boost share one
 * path, told apart by GET versus POST.
 */
package com.peltaza.app.feature.streams.boost.remote

import androidx.annotation.Keep

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.POST

@Keep
interface StreamBoostApi {
    @GET("/streams/monetization/boosts")
    suspend fun loadMonetizationInfo(): MonetizationResponse

    /**
     * Returns the raw body unparsed.
     */
    @POST("/streams/monetization/boosts")
    suspend fun enableBoost(): ResponseBody

    @GET("/streams/monetization/boost/status")
    suspend fun loadBoostStatus(): BoostStatusResponse
}
