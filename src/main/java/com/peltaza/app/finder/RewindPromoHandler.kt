/*
 * On a successful offer result, opens the promo for the given request code, first starting the
 * rewind state when the handler was built with rewind set.
 */
package com.peltaza.app.finder

import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.payment.offer.PromoOffer
import kotlinx.coroutines.launch

class RewindPromoHandler(
    private val viewModel: FinderViewModel,
    private val rewind: Boolean
) {

    operator fun invoke(requestCode: Int, result: Result<*>, isFreeRewind: Boolean) {
        if (result.isSuccess()) {
            val navigation = FinderViewModel.FinderNavigation.OpenPromo(
                requestCode,
                viewModel.pageView,
                result.getOrNull() as PromoOffer?
            )
            // The rewind runs in its own coroutine, so the navigation below is set at once rather
            // than after the 650 ms delay.
            if (rewind) {
                viewModel.viewModelScope.launch {
                    RewindDelayAction(viewModel).invoke()
                }
            }
            viewModel.navigationLiveEvent.value = navigation
        }
    }
}
