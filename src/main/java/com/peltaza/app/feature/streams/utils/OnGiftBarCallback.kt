/*
 * Callbacks for gift bar events: paid and free gift clicks, a free gift shown at a position, and a
 * page view.
 */
package com.peltaza.app.feature.streams.utils

import com.peltaza.app.gifts.entity.StreamGift

interface OnGiftBarCallback {
    fun onGiftClicked(gift: StreamGift)
    fun onFreeGiftClicked(gift: StreamGift)
    fun trackShowFreeGift(position: Int)
    fun trackPageView()
}
