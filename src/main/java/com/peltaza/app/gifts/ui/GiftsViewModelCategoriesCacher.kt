/*
 * Forwards a list of categorized gifts to the view model's cacheCategoryBySection.
 */
package com.peltaza.app.gifts.ui

import com.peltaza.app.gifts.entity.StreamGiftWithCategory

class GiftsViewModelCategoriesCacher(
    private val model: GiftsViewModel
) {
    operator fun invoke(list: List<StreamGiftWithCategory>) = model.cacheCategoryBySection(list)
}
