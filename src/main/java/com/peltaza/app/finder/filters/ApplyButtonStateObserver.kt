package com.peltaza.app.finder.filters

import androidx.lifecycle.Observer
import com.peltaza.app.ui.isInvisible
import com.peltaza.app.ui.isVisible

/**
 * Shows or hides the apply button (the FinderFiltersFragment case of the R8-merged GalleryObserver).
 */
class ApplyButtonStateObserver(private val fragment: FinderFiltersFragment) : Observer<Boolean> {

    override fun onChanged(t: Boolean) {
        // The button animates only when its visibility has to change: invisible with true
        // shows it, visible with false hides it. Repeated values leave it as it is.
        if (fragment.applyFiltersButton.isInvisible() && t) {
            fragment.animateApplyFiltersButton(true)
        } else if (fragment.applyFiltersButton.isVisible() && !t) {
            fragment.animateApplyFiltersButton(false)
        }
    }
}
