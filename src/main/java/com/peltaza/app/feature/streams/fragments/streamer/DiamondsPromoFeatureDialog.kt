/*
 * Diamonds intro promo dialog that takes its feature list from the view model's diamonds promo
 * LiveData and returns its own event names for page view, next and close.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import com.peltaza.app.common.AnalyticsLogger

internal class DiamondsPromoFeatureDialog : StreamFeaturePromoDialogFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a recreated view logs the screen again.
        AnalyticsLogger.setCurrentScreen(activity, "DiamondsPromoDialogFragment")
    }

    override fun pageView(): String {
        return "LiveStreamCreatorDiamondsIntro"
    }

    override fun trackNextClick(): String {
        return "LiveStreamCreatorDiamondsIntro_next"
    }

    override fun trackCloseClick(): String {
        return "LiveStreamCreatorDiamondsIntro_close"
    }

    override fun subscribeUi() {
        // Tied to viewLifecycleOwner so updates stop with the view; an empty list closes the
        // dialog.
        viewModel._diamondsPromoLiveData.map { it.listStreamFeature }.observe(viewLifecycleOwner, Observer { features ->
            if (features.isEmpty()) {
                dismissAllowingStateLoss()
            } else {
                promoFeaturesAdapter.submitList(features)
            }
        })
    }
}
