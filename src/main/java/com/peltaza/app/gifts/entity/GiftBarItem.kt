/*
 * A gift bar entry: a stream gift with its free-gift state, which defaults to none available.
 */
package com.peltaza.app.gifts.entity

data class GiftBarItem(
    val streamGift: StreamGift,
    val freeGift: FreeGift = FreeGift.NotAvailable
)
