/*
 * Forwards categorized gifts to cacheCategoryBySection, the same view model call the categories
 * cacher makes.
 */
package com.peltaza.app.gifts.ui

import com.peltaza.app.gifts.entity.StreamGiftWithCategory

class GiftsViewModelGiftsBySectionCacher(
    private val model: GiftsViewModel
) {
    operator fun invoke(list: List<StreamGiftWithCategory>) = model.cacheCategoryBySection(list)
}
