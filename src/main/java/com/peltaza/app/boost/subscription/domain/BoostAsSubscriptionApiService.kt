/*
 * Declares the Retrofit suspend GET endpoints for boost state, activation and results, each
 * mapping the response body to the named type.
 */
package com.peltaza.app.boost.subscription.domain

import androidx.annotation.Keep

import com.peltaza.app.boost.remote.response.SubBoostStateResponse
import com.peltaza.app.boost.remote.response.UserHandyBoostStateResponse
import com.peltaza.app.center.data.CenterEventResponse

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Kept so that code shrinking does not strip or rename the interface that Retrofit reads at
 * runtime.
 */
@Keep
interface BoostAsSubscriptionApiService {
    @GET("/boost/state")
    suspend fun getBoostState(): SubBoostStateResponse

    @GET("/boost/activate")
    suspend fun activateBoost(): UserHandyBoostStateResponse

    @GET("/boost/results")
    suspend fun getBoostResults(@Query("type") contentType: Int): CenterEventResponse

    /**
     * Same path as getBoostState, but sends viewType as a query parameter, so the request becomes
     * /boost/state?viewType=N.
     */
    @GET("/boost/state")
    suspend fun getBoostStateMOCK(@Query("viewType") viewType: Int): SubBoostStateResponse
}
