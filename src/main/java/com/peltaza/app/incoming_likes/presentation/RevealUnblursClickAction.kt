/*
 * On click, logs the reveal analytics event and posts an OpenPromo navigation with no specific
 * promo, the ViewModel's unblur purchase context and page view, and a trial listener built around
 * the ViewModel.
 */
package com.peltaza.app.incoming_likes.presentation

import android.view.View

class RevealUnblursClickAction(private val fragment: IncomingLikesFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        val viewModel = fragment.viewModel

        viewModel.analytics.trackEvent("click_likeIconResult_reveal")

        val trialListener = BuySubscriptionTrialListener(viewModel)
        viewModel.navigationEmitter.postValue(
            IncomingLikesViewModel.Navigation.OpenPromo(
                purchaseContext = viewModel.purchaseContextForUnblurLikes,
                pageViewContext = viewModel.pageView,
                promo = null,
                trialListener = trialListener
            )
        )
    }
}
