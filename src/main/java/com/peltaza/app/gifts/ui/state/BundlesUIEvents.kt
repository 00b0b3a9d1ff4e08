/*
 * Closed set of UI events: status show and hide with page-opening flags, send-button state, and
 * two argument-free conditions.
 */
package com.peltaza.app.gifts.ui.state

sealed class BundlesUIEvents {
    class ShowStatus(val msg: String, val openBundles: Boolean): BundlesUIEvents()
    class HideStatus(val openFeaturePage: Boolean = true): BundlesUIEvents()
    class SendBtnState(val enabled: Boolean = true, val comboCounter: Int = 0): BundlesUIEvents()
    object UpgradeYourLevel: BundlesUIEvents()
    object NotEnoughBalance: BundlesUIEvents()
}
