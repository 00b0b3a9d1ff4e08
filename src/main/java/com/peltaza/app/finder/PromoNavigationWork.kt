/*
 * Chooses the premium store or the promo screen for the given purchase context and publishes that
 * navigation on the Main dispatcher.
 */
package com.peltaza.app.finder

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.utils.Main
import kotlinx.coroutines.withContext

class PromoNavigationWork(
        private val showPremiumStore: Boolean,
        private val model: FinderViewModel,
        private val purchaseContext: Int,
        private val promo: Result<PromoOffer>) {
    suspend fun run() {
        val navigation = if (showPremiumStore) {
            FinderViewModel.FinderNavigation.OpenPremiumStore(model.pageView, purchaseContext)
        } else {
            // The promo result is read only on this branch; the premium store route ignores it.
            FinderViewModel.FinderNavigation.OpenPromo(purchaseContext, model.pageView, promo.getOrNull())
        }
        withContext(Main) { model.navigationLiveEvent.value = navigation }
    }
}
