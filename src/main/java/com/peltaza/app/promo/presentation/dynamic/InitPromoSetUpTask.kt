/*
 * Sets up the presenter's promo from an offer that is already in hand, without fetching one.
 */
package com.peltaza.app.promo.presentation.dynamic

import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.promo.interfaceimpl.OnTrialListener

class InitPromoSetUpTask(
    private val presenter: DynamicPromoPresenter,
    private val promoOffer: PromoOffer,
    private val purchaseContext: Int,
    private val pageViewContext: String,
    private val trialListener: OnTrialListener?
) {

    fun run() {
        // If the offer has no purchase context, the constructor's value is passed as both of the
        // first two arguments to setUpPromo.
        val promoContext = promoOffer.purchaseContext ?: purchaseContext
        presenter.setUpPromo(
            promoContext,
            purchaseContext,
            pageViewContext,
            trialListener,
            promoOffer
        )
    }

}
