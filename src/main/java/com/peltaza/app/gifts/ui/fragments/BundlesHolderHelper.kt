/*
 * Abstract hooks a subclass implements for BundlesHolderFragment setup and event tracking.
 */
package com.peltaza.app.gifts.ui.fragments

abstract class BundlesHolderHelper {
    abstract fun init(fragment: BundlesHolderFragment)
    abstract fun trackContinueClick(fragment: BundlesHolderFragment)

    abstract fun trackGiftSendLocking(fragment: BundlesHolderFragment)
}
