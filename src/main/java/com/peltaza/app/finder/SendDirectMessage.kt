/*
 * Sends a direct message to a card's user as a major crush feature when the service allows it, and
 * otherwise shows a promo. The check and the use both run on the IO dispatcher inside canDoSkip
 * with justSkip false.
 */
package com.peltaza.app.finder

import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.utils.IO
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.data.model.pojo.finder.toSimpleUser
import com.peltaza.app.data.util.featureConsumeService.impl.MajorCrushService
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun FinderViewModel.sendDirectMessage(
    card: UserCard,
    message: String
) {
    viewModelScope.launch {
        canDoSkip(card = card, justSkip = false) {
            withContext(IO) {
                // The feature request holds the card user's id and the message, and is used for
                // both the check and the consume call.
                val service = MajorCrushService.MajorCrush(card.toSimpleUser().id, message)
                if (majorCrushService.canUserUseFeature(service)) {
                    majorCrushService.consumeFeature(
                        service,
                        DirectMessageConsumeAction
                    )
                } else {
                    // The three callback values are handed to PromoNavigationWork, which does the
                    // navigation in a new viewModelScope coroutine.
                    majorCrushService.obtainPromo { purchaseContext, promoOfferResult, isPromoDialog ->
                        viewModelScope.launch {
                            PromoNavigationWork(
                                isPromoDialog,
                                this@sendDirectMessage,
                                purchaseContext,
                                promoOfferResult
                            ).run()
                        }
                    }
                }
            }
        }
    }
}
