/*
 * Saves the promo's spot as the user's current spot once a purchase or subscription succeeds,
 * whatever withTrial is. The stored state is cast to ShowPromo, which holds because handleState
 * builds this listener only in that branch; any other state would throw ClassCastException.
 */
package com.peltaza.app.globalsearch.presentation.map

import com.peltaza.app.globalsearch.data.model.GSSpot
import com.peltaza.app.promo.interfaceimpl.OnTrialListenerImpl

internal class GlobalSearchFragmentHandleStateListener(
    private val fragment: GlobalSearchFragment,
    private val state: GlobalSearchMapViewModel.State,
) : OnTrialListenerImpl() {

    override fun onSuccessPurchase(withTrial: Boolean) {
        val spotForSaving: GSSpot = (state as GlobalSearchMapViewModel.State.ShowPromo).spotForSetup
        fragment.viewModel.saveSpotAsUserCurrent(spotForSaving)
    }

    override fun onSuccessSubscribe(withTrial: Boolean) {
        val spotForSaving: GSSpot = (state as GlobalSearchMapViewModel.State.ShowPromo).spotForSetup
        fragment.viewModel.saveSpotAsUserCurrent(spotForSaving)
    }
}
