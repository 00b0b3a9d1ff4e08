/*
 * Sets the cards state to Rewind(true), suspends for 650 ms, then publishes the given promo
 * navigation, so the rewind shows before the promo opens.
 */
package com.peltaza.app.finder

import kotlinx.coroutines.delay

class DelayedNavigationAction(
    private val viewModel: FinderViewModel,
    private val navigation: FinderViewModel.FinderNavigation.OpenPromo
) {

    suspend operator fun invoke() {
        viewModel.uiCardsStates.value = FinderViewModel.FinderCardsUIState.Rewind(true)
        delay(650)
        viewModel.navigationLiveEvent.value = navigation
    }
}
