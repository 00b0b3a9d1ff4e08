/*
 * Records the chosen gift in the repository, then enables the send button showing the current
 * combo counter.
 */
package com.peltaza.app.gifts.ui

import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.ui.state.BundlesUIEvents

internal suspend fun selectGift(model: GiftsViewModel, selectedGift: StreamGift) {
    model.repository.selectGift(selectedGift)
    model._uiState.postValue(
        BundlesUIEvents.SendBtnState(
            enabled = true,
            comboCounter = model.comboCounter
        )
    )
}
