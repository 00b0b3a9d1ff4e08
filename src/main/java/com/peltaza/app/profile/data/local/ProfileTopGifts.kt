package com.peltaza.app.profile.data.local

import androidx.annotation.Keep

@Keep
data class ProfileTopGifts(
    val gifts: List<ProfileGiftItem>
) {
    // Falls back to a single placeholder item when there are no gifts
    fun giftsToShow(): List<ProfileGiftItem> {
        // Callers always get at least one item; the placeholder has id -1.
        if (gifts.isEmpty()) return listOf(
            ProfileGiftItem(id = -1L, combo = 1, image = "")
        )

        return gifts
    }
}
