/*
 * One-off UI events: close, unblur via a URL, or open the premium store or a promo with its
 * context code and listener.
 */
package com.peltaza.app.finder.guaranteedlikes

import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.promo.interfaceimpl.OnTrialListener

sealed class GuaranteedLikesUiState {
    class OnCloseState(val isEnabledExitTransition: Boolean? = true) : GuaranteedLikesUiState()

    class OnUnblur(val unBlurUrl: String) : GuaranteedLikesUiState()

    class ShowPremiumStore(
        val purchaseContext: Int,
    ) : GuaranteedLikesUiState()

    class OpenPromo(
        val promo: PromoOffer?,
        val subscriptionContext: Int,
        val promoListener: OnTrialListener?,
    ) : GuaranteedLikesUiState()

}
