package com.peltaza.app.finder

import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.promo.interfaceimpl.OnTrialListenerImpl

internal class PromoNavigationHandler(
    private val viewModel: FinderViewModel,
    private val card: Card
) {
    operator fun invoke(promoView: Int, promoOffer: PromoOffer?, isLimitReached: Boolean) {
        // A reached limit opens the premium store and drops promoOffer; otherwise the promo screen
        // opens with that offer.
        val result: FinderViewModel.FinderNavigation = if (isLimitReached) {
            FinderViewModel.FinderNavigation.OpenPremiumStore(viewModel.pageView, promoView)
        } else {
            FinderViewModel.FinderNavigation.OpenPromo(
                promoView,
                viewModel.pageView,
                promoOffer,
                object : OnTrialListenerImpl() {
                    // Purchase and subscription both unlock the same card, and isSingle is
                    // ignored.
                    override fun onSuccessPurchase(isSingle: Boolean) {
                        viewModel.unlockFlashback(card)
                    }

                    override fun onSuccessSubscribe(isSingle: Boolean) {
                        viewModel.unlockFlashback(card)
                    }
                }
            )
        }
        // postValue allows this to be called from background threads.
        viewModel.navigationLiveEvent.postValue(result)
    }
}
