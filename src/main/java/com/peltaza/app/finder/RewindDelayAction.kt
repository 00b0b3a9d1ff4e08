/*
 * Shows the Rewind(true) cards state, then holds the calling coroutine for 650 ms.
 */
package com.peltaza.app.finder

import kotlinx.coroutines.delay

class RewindDelayAction(
    private val viewModel: FinderViewModel
) {

    suspend operator fun invoke() {
        viewModel.uiCardsStates.value = FinderViewModel.FinderCardsUIState.Rewind(true)
        delay(650)
    }
}
