/*
 * Contract that the offer presenter drives: it renders the offer content, reports billing errors
 * and opens the post-purchase success screen with the bought features and a listener for that
 * screen's navigation choices.
 */
package com.peltaza.app.presentation.ui.fragments.store.offer

import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.presentation.ui.fragments.store.congratulation.PremiumStoreSuccessStateFragment
import com.peltaza.app.viper.View

interface PremiumStoreOfferView : View {
    fun showOfferContent(
            title: String?,
            expiredTimestamp: Long?,
            adapter: PremiumStoreOfferAdapter,
            expiredPeriod: String?,
            priceText: String?,
            buttonText:String?
    )

    fun showError(error: ErrorResponse?)
    fun onShowSuccessState(features: ArrayList<PremiumStoreSuccessStateFragment.Feature>, listener: PremiumStoreSuccessStateFragment.Listener)
}
