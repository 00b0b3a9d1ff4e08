/*
 * Trial promo callbacks for the incoming-likes screen: a failed purchase posts the error message
 * as ShowErrorString, and a successful subscription empties currentItemsList and runs init again
 * to reload.
 */
package com.peltaza.app.incoming_likes.presentation

import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.promo.interfaceimpl.OnTrialListenerImpl

class BuySubscriptionTrialListener(
    private val viewModel: IncomingLikesViewModel
): OnTrialListenerImpl() {

    override fun onFailedPurchase(response: ErrorResponse) {
        viewModel.eventEmitter.postValue(
            IncomingLikesViewModel.Event.ShowErrorString(response.error?.message)
        )
    }

    override fun onSuccessSubscribe(isCongratulationWillShow: Boolean) {
        viewModel.currentItemsList.clear()
        viewModel.init(null)
    }
}
