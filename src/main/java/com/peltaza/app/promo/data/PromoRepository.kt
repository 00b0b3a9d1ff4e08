/*
 * Fetches the universal promo for an optional type through the service and returns its promo part;
 * any Throwable from the call is logged and turned into a null result.
 */
package com.peltaza.app.promo.data

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.promo.presentation.feature.PromoFeatureResponse

class PromoRepository(private val api: PromoService) {

    suspend fun loadUniversalPromo(promoType: String?): PromoFeatureResponse? {
        return try {
            api.loadUniversalPromo(promoType).promo
        } catch (ex: Throwable) {
            AnalyticsLogger.logException(ex)
            null
        }
    }

}
