/*
 * Acts as a no-argument callback that picks the next screen. If the roulette has progress, it logs
 * a congratulations pageview and shows the gift; otherwise it closes the roulette.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.Main
import com.peltaza.app.presentation.ui.fragments.roulette.data.model.Roulette
import kotlinx.coroutines.launch

class ShowProgressOrCloseFragmentBlock(
    private val roulette: Roulette,
    private val viewModel: RouletteViewModel
) : () -> Unit {

    override fun invoke() {
        when {
            // Null and empty progress are treated the same and lead to closing.
            roulette.progress.isNullOrEmpty().not() -> {
                viewModel.analytics.trackService.trackEvent("pageview_rouletteCongratulations", viewModel.analytics.trackData)
                    .enqueue(TrackingRequestCallback)
                // Both branches switch to Main before they change the view model's state or event
                // emitter.
                viewModel.viewModelScope.launch(Main) {
                    viewModel.showGift(roulette)
                }
            }
            else -> {
                viewModel.viewModelScope.launch(Main) {
                    viewModel.closeRoulette()
                }
            }
        }
    }
}
