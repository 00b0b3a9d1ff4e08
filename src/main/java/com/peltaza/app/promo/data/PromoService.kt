/*
 * Declares the Retrofit suspend GET for universal promos; Retrofit leaves the type query parameter
 * out of the request when the promo type is null.
 */
package com.peltaza.app.promo.data

import androidx.annotation.Keep
import com.peltaza.app.promo.presentation.feature.PromoFeatureHolder
import retrofit2.http.GET
import retrofit2.http.Query

@Keep
interface PromoService {

    @GET("/universalpromo")
    suspend fun loadUniversalPromo(
        @Query("type") promoType: String?
    ): PromoFeatureHolder
}
