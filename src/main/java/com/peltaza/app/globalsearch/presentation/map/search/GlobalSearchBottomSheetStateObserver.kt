package com.peltaza.app.globalsearch.presentation.map.search

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchMapViewModel.State
import com.peltaza.app.ui.alphaShowAnim
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.anko.onSingleClick

/**
 * The bottom sheet's list states (the GlobalSearchBottomSheetFragment case of the R8-merged
 * GiftsViewModelObserver).
 */
class GlobalSearchBottomSheetStateObserver(private val fragment: GlobalSearchBottomSheetFragment) : Observer<State?> {

    override fun onChanged(state: State?) {
        fun isNeedToAnimate(): Boolean {
            return state is State.ShowSelectedSpot
                    || state is State.AddedToFavorite
                    || state is State.RemovedFavorite
                    || state is State.ShowPromo
        }
        // Any state outside these four hides the button, unless it is already invisible
        // and fully transparent.
        if (!isNeedToAnimate()) {
            val btnAddSpot = fragment.btnAddSpot
            if (btnAddSpot.isVisible || btnAddSpot.alpha > 0f) btnAddSpot.gone()
        }

        when (state) {
            is State.ShowBottomSheetItems -> {
                fragment.adapter.submitList(state.bottomSheetItems)
            }
            is State.ShowSelectedSpot -> {
                fragment.collapseBottomSheetAndCloseKeyboard()
                val btnAddSpot = fragment.btnAddSpot
                // Fades in only when not already fully shown, so repeated emissions don't
                // restart the animation.
                if (!btnAddSpot.isVisible || btnAddSpot.alpha < 1f)
                    btnAddSpot.alphaShowAnim()

                with(fragment) {
                    // The click handler is rebound on every ShowSelectedSpot, so a click
                    // acts on the latest state.
                    btnAddSpot.onSingleClick(SaveSpotAsUserCurrentAction(this, state))
                    adapter.submitList(state.bottomSheetItems)
                }
            }
            is State.AddedToFavorite, is State.RemovedFavorite -> {
                // No new list is submitted, so every row is rebound to show the changed
                // favorite.
                fragment.adapter.notifyDataSetChanged()
            }
            is State.ShowSearchResults -> {
                fragment.adapter.submitList(state.searchResults)
            }
            else -> {}
        }
    }
}
