/*
 * Switches the screen state to ShowGift for the given roulette, replacing the previous state.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import com.peltaza.app.presentation.ui.fragments.roulette.data.model.Roulette

internal suspend fun RouletteViewModel.showGift(roulette: Roulette) {
    stateEmitter.value = RouletteViewModel.State.ShowGift(roulette)
}
