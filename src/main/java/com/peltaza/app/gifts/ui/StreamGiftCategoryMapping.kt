package com.peltaza.app.gifts.ui

import com.peltaza.app.gifts.entity.GiftCategoryEntity
import com.peltaza.app.gifts.entity.StreamGiftWithCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * One entry per category with its name and gift count, in input order.
 */
fun Flow<List<StreamGiftWithCategory>>.toCategories(): Flow<List<GiftCategoryEntity>> {
    return map { gifts -> gifts.map { GiftCategoryEntity(it.category.name, it.gifts.size) } }
}
