/*
 * Splits a gift list into fixed-size pages for one section, using the view model's
 * `itemsPerSection`. The start index is past the list end: empty result. The last page is shorter
 * when it runs past the end. For example, section 2 of 15 gifts gives indices 12 to 14.
 */
package com.peltaza.app.feature.streams.challenges

import androidx.arch.core.util.Function
import com.peltaza.app.gifts.entity.StreamGift
import timber.log.Timber

class SectionSubListMapper(
    private val section: Int,
    private val model: LiveChallengeViewModel
) : Function<Any?, Any?> {

    override fun apply(gifts: Any?): List<StreamGift> {
        val list = gifts as List<StreamGift>
        if (list.isEmpty()) return list

        val fromIndex = section * model.itemsPerSection
        val size = list.size
        // When `fromIndex` equals `size`, the `subList` below is already empty.
        if (fromIndex > size) {
            Timber.i("giftsBySection $section fromIndex $fromIndex was less than size $size")
            return emptyList()
        }
        var toIndex = model.itemsPerSection + fromIndex
        if (toIndex > size) {
            Timber.i("giftsBySection $section toIndex $toIndex was bigger than size $size")
            toIndex = size
        }

        return list.subList(
            fromIndex = fromIndex,
            toIndex = toIndex
        )
    }

}
