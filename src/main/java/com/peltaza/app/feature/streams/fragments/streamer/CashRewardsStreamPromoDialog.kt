/*
 * Promo dialog whose feature list comes from the fragment arguments rather than a view model; it
 * returns fixed event names for page view, next and close.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import com.peltaza.app.feature.streams.entity.StreamPromoFeature

internal class CashRewardsStreamPromoDialog : StreamFeaturePromoDialogFragment() {
    override fun pageView(): String {
        return "LiveStreamCreatorTutorial"
    }

    override fun trackNextClick(): String {
        return "LiveStreamCreatorTutorial_next"
    }

    override fun trackCloseClick(): String {
        return "LiveStreamCreatorTutorial_close"
    }

    override fun subscribeUi() {
        // A missing argument or a non-List value gives an empty list.
        val features = ((arguments?.get("arg.stream_cash_rewards_tutorial") as? List<StreamPromoFeature.StreamFeaturePromoItem>)

                ?: emptyList<StreamPromoFeature.StreamFeaturePromoItem>())

        // An empty list closes the dialog at once, even after state is saved.
        if (features.isEmpty()) {
            dismissAllowingStateLoss()
        } else {
            promoFeaturesAdapter.submitList(features) {
                onPromoFeaturesSubmitted()
            }
        }
    }
}
