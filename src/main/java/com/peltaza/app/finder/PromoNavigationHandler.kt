/*
 * Turns promo requests into navigation events on the finder view model. The first invoke opens a
 * promo after a successful offer load, going through DelayedNavigationAction so the rewind state
 * shows first. The second picks the premium store when the limit is reached. Otherwise it opens a
 * promo whose purchase and subscription callbacks both unlock the flashback for the stored card.
 */
package com.peltaza.app.finder

import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.promo.interfaceimpl.OnTrialListenerImpl
import kotlinx.coroutines.launch

class PromoNavigationHandler(
    private val viewModel: FinderViewModel
) {
    /**
     * This stays null unless the internal constructor was used, and it is passed to
     * unlockFlashback as it is.
     */
    private var card: Card? = null

    internal constructor(viewModel: FinderViewModel, card: Card) : this(viewModel) {
        this.card = card
    }

    /**
     * A failed result produces no navigation. A successful one opens the promo with the loaded
     * offer, which may be null.
     */
    operator fun invoke(requestCode: Int, result: Result<*>, isFreeRewind: Boolean) {
        if (result.isSuccess()) {
            val navigation = FinderViewModel.FinderNavigation.OpenPromo(
                requestCode,
                viewModel.pageView,
                result.getOrNull() as PromoOffer?
            )
            viewModel.viewModelScope.launch {
                DelayedNavigationAction(viewModel, navigation).invoke()
            }
        }
    }

    operator fun invoke(promoView: Int, promoOffer: PromoOffer?, isLimitReached: Boolean) {
        val result: FinderViewModel.FinderNavigation = if (isLimitReached) {
            FinderViewModel.FinderNavigation.OpenPremiumStore(viewModel.pageView, promoView)
        } else {
            FinderViewModel.FinderNavigation.OpenPromo(
                promoView,
                viewModel.pageView,
                promoOffer,
                object : OnTrialListenerImpl() {
                    override fun onSuccessPurchase(isSingle: Boolean) {
                        viewModel.unlockFlashback(card)
                    }

                    override fun onSuccessSubscribe(isSingle: Boolean) {
                        viewModel.unlockFlashback(card)
                    }
                }
            )
        }
        viewModel.navigationLiveEvent.postValue(result)
    }
}
