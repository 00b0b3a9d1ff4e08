/*
 * Reports a promo show to the shop promo API with the offer's type and tracking key, and sends
 * empty strings in place of nulls.
 */
package com.peltaza.app.promo.presentation.dynamic

import com.peltaza.app.common.data.payment.offer.PromoOffer

internal class PromoShowTask(private val presenter: DynamicPromoPresenter, private val promoOffer: PromoOffer) {


    suspend fun run() {
        presenter.shopPromoApiService.promoShow(
            promoOffer.type.orEmpty(),
            promoOffer.trackingKey.orEmpty()
        )
    }
}
