package com.peltaza.app.finder

import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.payment.offer.PromoOffer
import kotlinx.coroutines.launch

class PromoNavigationHandler(
    private val viewModel: FinderViewModel
) {

    /**
     * Unlike RewindPromoHandler, navigation here always waits out the 650 ms rewind in
     * DelayedNavigationAction; failed results do nothing.
     */
    operator fun invoke(requestCode: Int, result: Result<*>, isFreeRewind: Boolean) {
        if (result.isSuccess) {
            val navigation = FinderViewModel.FinderNavigation.OpenPromo(
                requestCode,
                viewModel.pageView,
                result.getOrNull() as PromoOffer?
            )
            viewModel.viewModelScope.launch {
                DelayedNavigationAction(viewModel, navigation).invoke()
            }
        }
    }
}
