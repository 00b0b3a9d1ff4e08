/*
 * Turns server gift responses into StreamGift models, skipping entries that lack an id or image
 * and filling other missing fields with defaults.
 */
package com.peltaza.app.gifts

import com.peltaza.app.common.nullOfFail
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.entity.StreamGift.PRIORITY.HIGH
import com.peltaza.app.gifts.entity.StreamGift.PRIORITY.LOW
import com.peltaza.app.gifts.entity.StreamGift.PRIORITY.MIDDLE
import com.peltaza.app.gifts.remote.CategorizedGiftsResponse
import com.peltaza.app.gifts.remote.GiftResponse

internal fun GiftResponse.toUI(position: Long, categoryId: Long): StreamGift? {
    // If nullOfFail also gives null, the whole gift is dropped by returning null.
    val id = id ?: nullOfFail("id") ?: return null
    val image = image ?: nullOfFail("image") ?: return null
    return StreamGift(
        id = id,
        price = price ?: 0,
        icon = image,
        priority = when (type) {
            1 -> HIGH
            2 -> MIDDLE
            else -> LOW
        },
        name = name ?: "unknown",
        selected = false,
        animation = animation.orEmpty(),
        level = level ?: 1,
        fullScreen = fullScreen ?: false,
        categoryId = categoryId,
        streamId = position,
    )
}

internal fun CategorizedGiftsResponse.toUI(): List<StreamGift> {
    // Each gift is given streamId -1 and the category's id; invalid gifts are dropped, and a null
    // gift list yields an empty list.
    return gifts?.mapNotNull { it.toUI(-1L, categoryId) }.orEmpty()
}
