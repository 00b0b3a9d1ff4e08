/*
 * Slices a list into fixed-size pages, where each mapper instance picks one page by its section
 * index and the model's items-per-section count.
 */
package com.peltaza.app.gifts.ui

import androidx.arch.core.util.Function
import timber.log.Timber

@Suppress("LoggingSimilarMessage")
class SectionSubListMapper(
    private val section: Int,
    private val model: GiftsViewModel
) : Function<List<*>, List<*>> {

    override fun apply(input: List<*>): List<*> {
        return if (input.isEmpty()) input
        else {
            // For example, with 8 items per section and section 2 over 20 items, fromIndex is 16
            // and toIndex 24 is clamped to 20, giving 4 items.
            val fromIndex = section * model.itemsPerSection
            val size = input.size
            // A fromIndex equal to size is allowed and yields an empty sublist.
            if (fromIndex > size) {
                Timber.i("giftsBySection $section fromIndex $fromIndex was less than size $size")
                emptyList<Any>()
            } else {
                var toIndex = fromIndex + model.itemsPerSection
                if (toIndex > size) {
                    Timber.i("giftsBySection $section toIndex $toIndex was bigger than size $size")
                    toIndex = size
                }
                input.subList(fromIndex, toIndex)
            }
        }
    }

}
