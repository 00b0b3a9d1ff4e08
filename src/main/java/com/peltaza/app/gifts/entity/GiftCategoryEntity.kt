package com.peltaza.app.gifts.entity

/** A gifts tab: the category's name and how many gifts it holds. */
data class GiftCategoryEntity(
    val category: String,
    val giftsCount: Int
)
