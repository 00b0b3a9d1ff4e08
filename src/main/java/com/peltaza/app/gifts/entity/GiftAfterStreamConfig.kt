/*
 * Pairs a display title with an ordered list of stream gifts.
 */
package com.peltaza.app.gifts.entity

data class GiftAfterStreamConfig(
    val title: String,
    val gifts: List<StreamGift>
)
