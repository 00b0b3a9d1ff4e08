package com.peltaza.app.gifts.ui

import com.peltaza.app.gifts.entity.StreamGiftCategory
import com.peltaza.app.gifts.entity.StreamGiftWithCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * One category per gift, so duplicates and input order are kept.
 */
fun Flow<List<StreamGiftWithCategory>>.toCategories(): Flow<List<StreamGiftCategory>> {
    return map { gifts -> gifts.map { it.category } }
}
