/*
 * Posts a toast with the message, then a switch-state update to show, both through eventEmitter.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

internal fun RouletteViewModel.showRouletteSettingResult(errorMessage: String, show: Boolean) {
    eventEmitter.postValue(RouletteViewModel.Event.ShowToast(message = errorMessage))
    eventEmitter.postValue(RouletteViewModel.Event.UpdateSwitchState(isChecked = show))
}
