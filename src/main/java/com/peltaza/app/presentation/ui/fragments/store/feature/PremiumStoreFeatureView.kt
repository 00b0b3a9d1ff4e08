/*
 * Declares what the feature presenter can ask its screen to do: show the feature pages, and show
 * the purchase success state wired to a listener for its buttons.
 */
package com.peltaza.app.presentation.ui.fragments.store.feature

import com.peltaza.app.presentation.ui.fragments.store.congratulation.PremiumStoreSuccessStateFragment
import com.peltaza.app.viper.View

import java.util.ArrayList

interface PremiumStoreFeatureView : View {

    fun showPages(pageList: ArrayList<PremiumStoreFeaturePageFragment>)

    fun onShowSuccessState(
        selectedFeatures: ArrayList<PremiumStoreSuccessStateFragment.Feature>,
        listener: PremiumStoreSuccessStateFragment.Listener
    )
}
