package com.peltaza.app.finder.fullscreen

import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem

/**
 * Replaces the score on the top card's compatibility item, or removes the item for a negative score,
 * and resubmits the list. Does nothing without a top card or such an item.
 */
class ProfileNavigationHandler(private val fragment: FinderScrollableCardsFragment) : Function1<Int, Unit> {
    override fun invoke(score: Int) {
        fragment.getTopUserCardView()?.let { cardView ->
            cardView.currentDataList?.toMutableList()?.run list@{
                // The search runs on a mutable copy, so the card's own list only changes through
                // submitData.
                val compatibilityIndex = indexOfFirst { it is ScrollableCardItem.ScrollableCompatibilityItem }
                if (compatibilityIndex != -1) {
                    get(compatibilityIndex).run {
                        this as? ScrollableCardItem.ScrollableCompatibilityItem
                    }?.run {
                        remove(this)
                        // a negative score only removes the compatibility item
                        if (score >= 0) {
                            val editProfile = profile.copy(compatibilityPercent = score)
                            // The item is reinserted at its old index so its position is kept.
                            add(compatibilityIndex, ScrollableCardItem.ScrollableCompatibilityItem(editProfile))
                        }
                        cardView.submitData(this@list, null)
                    }
                }

            }
        }
    }
}
