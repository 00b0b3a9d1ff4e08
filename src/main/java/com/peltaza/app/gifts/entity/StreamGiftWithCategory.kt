/*
 * Pairs one gift category with the list of gifts under it.
 */
package com.peltaza.app.gifts.entity

data class StreamGiftWithCategory(
    val category: StreamGiftCategory,
    val gifts: List<StreamGift>
)
