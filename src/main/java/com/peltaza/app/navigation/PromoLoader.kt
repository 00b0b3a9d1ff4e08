/*
 * Fetches one promo by its id through a PromoRepository injected via the view model and queues it
 * as a feature promo screen when one is returned. It then calls ScreenQueue.removeIdle whether or
 * not a promo was found.
 */
package com.peltaza.app.navigation

import com.peltaza.app.promo.data.PromoRepository
import com.peltaza.app.socket.Screen
import com.peltaza.app.socket.ScreenQueue
import org.koin.core.component.inject

class PromoLoader(private val model: MainNavigationViewModel, private val promoId: String) {

    suspend fun loadAndShow() {
        val repo by model.inject<PromoRepository>()
        val floatingPromoResponse = repo.loadUniversalPromo(promoId)
        floatingPromoResponse?.let {
            ScreenQueue.addToQueue(Screen.FeaturePromo(it))
        }
        ScreenQueue.removeIdle()
    }
}
