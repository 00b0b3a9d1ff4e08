package com.peltaza.app.globalsearch.presentation.map.search

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.peltaza.app.ui.visible

/**
 * Focus on the search field opens the sheet for typing: the reverse of the sheet's back button
 * (expanded, back button shown, suggestions shown).
 */
class GlobalSearchInputFocusListener(private val fragment: GlobalSearchBottomSheetFragment) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (!hasFocus) return
        with(fragment) {
            bottomSheetBehavior.state = STATE_EXPANDED
            ivBack.visible()
            viewModel?.changeSuggestionsVisibility(show = true)
        }
    }
}
