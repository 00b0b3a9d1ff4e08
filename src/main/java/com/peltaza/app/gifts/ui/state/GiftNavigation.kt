/*
 * Closed set of three argument-free navigation targets, each a singleton object.
 */
package com.peltaza.app.gifts.ui.state

sealed class GiftNavigation {
    object CloseGifts: GiftNavigation()
    object OpenGifts: GiftNavigation()
    object OpenBundles: GiftNavigation()
}
