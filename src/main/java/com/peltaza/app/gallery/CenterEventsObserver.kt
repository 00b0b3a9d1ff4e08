package com.peltaza.app.gallery

import androidx.lifecycle.Observer
import com.peltaza.app.boost.subscription.presentation.handy.result.HandyBoostResultFragment
import com.peltaza.app.center.adapters.items.CenterEventItem

/**
 * The handy boost result screen's list (GalleryActivityExternalSyntheticLambda2's case 1).
 */
class CenterEventsObserver(private val fragment: HandyBoostResultFragment) : Observer<List<CenterEventItem>> {

    override fun onChanged(items: List<CenterEventItem>?) {
        // A null list skips both the analytics event and the adapter update.
        if (items == null) return
        // Only CenterItem entries with a non-null user contribute, joined with ", ".
        val userIds = items.filterIsInstance<CenterEventItem.CenterItem>()
            .mapNotNull { it.user?.id }
            .joinToString()
        val handyBoost = fragment.handyBoost
        fragment.analytics.trackEventWithHandyBoostData(
            "pageview_handyBoostResults",
            handyBoost?.boostState,
            handyBoost?.boostPerformance?.likes?.count,
            handyBoost?.boostPerformance?.views?.count,
            userIds
        )
        fragment.adapter?.submitList(items)
    }
}
