/*
 * Declares the contract for displaying a received gift and setting a combo count.
 */
package com.peltaza.app.gifts.ui

import com.peltaza.app.gifts.entity.ReceivedGift

interface GiftPopup {
    fun showGift(gift: ReceivedGift)
    fun setCombo(combo: Int)
}
