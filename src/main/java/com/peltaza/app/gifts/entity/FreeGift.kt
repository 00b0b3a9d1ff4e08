/*
 * Free-gift state is either none or a random free gift. Available is sealed so callers can match
 * it as a group.
 */
package com.peltaza.app.gifts.entity

sealed class FreeGift {
    object NotAvailable : FreeGift()
    sealed class Available : FreeGift() {
        object Random : Available()
    }
}
