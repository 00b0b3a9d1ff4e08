/*
 * Sets the screen state to ShowRoulette with the given roulette, replacing the previous state.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import com.peltaza.app.presentation.ui.fragments.roulette.data.model.Roulette

internal suspend fun RouletteViewModel.showRoulette(roulette: Roulette) {
    stateEmitter.value = RouletteViewModel.State.ShowRoulette(roulette)
}
