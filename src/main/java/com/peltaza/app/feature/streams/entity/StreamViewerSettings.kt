/*
 * Bundles a viewer's stream settings; a non-null gift-after-stream config switches the summary
 * screen type.
 */
package com.peltaza.app.feature.streams.entity

import com.peltaza.app.gifts.entity.FreeGift
import com.peltaza.app.gifts.entity.GiftAfterStreamConfig

data class StreamViewerSettings(
    val freeGift: FreeGift,
    val isBlocked: Boolean,
    val giftAfterStreamConfig: GiftAfterStreamConfig?
)
