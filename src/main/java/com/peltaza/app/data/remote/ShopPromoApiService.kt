/*
 * Loads the promo offer for a numeric purchase context. promoShow reports that a promo of a given
 * type and tracking key was shown and discards the reply body.
 */
package com.peltaza.app.data.remote

import androidx.annotation.Keep
import com.peltaza.app.common.data.payment.offer.PromoOffer
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@Keep
interface ShopPromoApiService {
    @GET("/shop/promo")
    suspend fun getPromo(@Query("purchaseContext") purchaseContext: Int): PromoOffer

    @POST("promo/show")
    @FormUrlEncoded
    suspend fun promoShow(@Field("type") type: String, @Field("trackingKey") id: String): Unit
}
