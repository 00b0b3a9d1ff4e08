/*
 * Asks the screen to close by emitting the CloseRoulette event.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

internal suspend fun RouletteViewModel.closeRoulette() {
    eventEmitter.value = RouletteViewModel.Event.CloseRoulette
}
