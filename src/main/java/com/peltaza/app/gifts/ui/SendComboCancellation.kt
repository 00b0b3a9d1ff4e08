/*
 * Reports the end of a gift combo to the use case, then on success updates the viewer's coin
 * balance, or on failure shows an error status and cancels the combo in the model.
 */
package com.peltaza.app.gifts.ui

import com.peltaza.app.R
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.ui.state.BundlesUIEvents

internal suspend fun sendComboCancellation(
    model: GiftsViewModel,
    gift: StreamGift,
    comboCounter: Int,
    userId: Long,
    source: StreamGiftSource
) {
    // A null response skips both branches, so nothing is shown or updated.
    model.useCase.cancelCombo(
        gift, comboCounter,
        userId, source
    )?.also { cancelComboResponse ->
        if (cancelComboResponse.isSuccess()) {
            cancelComboResponse.getOrNull()?.balance?.also { newBalance ->
                model.balanceRepository.run {
                    // Only viewerCoins is replaced in a copy of the stored balance; a missing
                    // balance in the response leaves it untouched.
                    updateBalance(optBalance().copy(viewerCoins = newBalance.toLong()))
                }
            }
        } else {
            // Falls back to a generic string resource when the error body has no detail message.
            val msg = cancelComboResponse.errorResponseOrNull()
                ?.error?.detailMessage
                ?: model.getString(R.string.stream_gifts_status_error)
            model._uiState.postValue(BundlesUIEvents.ShowStatus(msg, false))
            model.comboCanceled()
        }
    }
}
