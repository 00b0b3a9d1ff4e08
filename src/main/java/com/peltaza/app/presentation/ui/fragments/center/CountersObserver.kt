package com.peltaza.app.presentation.ui.fragments.center

import androidx.lifecycle.Observer
import com.peltaza.app.counters.CountersResponse

/**
 * The tabs screen's counters observer: kasha.upsale.BaseUpsaleFragmentObserver's CenterTabsFragment branch
 * (an R8 merge of observers of several screens).
 */
class CountersObserver(private val fragment: CenterTabsFragment) : Observer<CountersResponse> {

    override fun onChanged(value: CountersResponse) {
        // A localMatches of -1 leaves the counter untouched; null sets it to 0.
        if (value.localMatches != -1) {
            val mutualTabPosition = fragment.findMutualTabPosition()
            if (mutualTabPosition != -1) {
                fragment.updateTabViewCounter(mutualTabPosition, value.localMatches ?: 0)
            }
        }
    }
}
