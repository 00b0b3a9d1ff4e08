/*
 * Click action that saves the spot shown in a ShowSelectedSpot state as the user's current spot.
 */
package com.peltaza.app.globalsearch.presentation.map.search

import android.view.View
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchMapViewModel

class SaveSpotAsUserCurrentAction(
    private val fragment: GlobalSearchBottomSheetFragment,
    private val state: GlobalSearchMapViewModel.State,
) : (View) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") view: View) {
        // Throws ClassCastException for any other State; does nothing without a view model.
        val selectedSpot = (state as GlobalSearchMapViewModel.State.ShowSelectedSpot).selectedSpot
        fragment.viewModel?.saveSpotAsUserCurrent(selectedSpot)
    }
}
