/*
 * Retrofit API with one suspending GET that returns the user's counters.
 */
package com.peltaza.app.counters

import androidx.annotation.Keep
import retrofit2.http.GET

@Keep
interface CountersService {
    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path in
     * the base URL.
     */
    @GET("/user/counters")
    suspend fun loadCounters(): CountersResponse
}
