/*
 * Declares the Retrofit suspend calls: one loads a kasha response from shop/kasha, optionally
 * filtered by type, and the other loads the sympathy counter.
 */
package com.peltaza.app.kasha.domain

import androidx.annotation.Keep
import com.peltaza.app.kasha.data.remote.KashaResponse
import com.peltaza.app.kasha.data.support.KashaCounterResponse
import retrofit2.http.GET
import retrofit2.http.Query

@Keep
interface KashaService {

    @GET("shop/kasha")
    suspend fun getKasha(@Query("type") type: String? = null): KashaResponse

    @GET("sympathy/count")
    suspend fun getUserCounter(): KashaCounterResponse
}
