/*
 * Profile-specific hooks for the bundles holder fragment. On init it shows the recipient's name,
 * and on continue it sends a tracking event tagged with the gift source's context. Gift-send
 * locking is not tracked.
 */
package com.peltaza.app.profile.data.gifts

import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.ui.fragments.BundlesHolderFragment
import com.peltaza.app.gifts.ui.fragments.BundlesHolderHelper

class ProfileBundlesHolderHelper(
    val user: SimpleUser,
    val source: StreamGiftSource
) : BundlesHolderHelper() {
    override fun init(fragment: BundlesHolderFragment) {
        fragment.updateUserName(user.name)
    }

    /**
     * The event name is built from the fragment's bundle source key, so a key k gives
     * "click_k_continue". The call is enqueued, so the click handler does not wait for it.
     */
    override fun trackContinueClick(fragment: BundlesHolderFragment) {
        fragment.trackService.trackEventAndCtx(
            "click_${fragment.config.bundleSource.trackKey()}_continue",
            source.trackContext
        )
            .enqueue(TrackingRequestCallback)
    }

    override fun trackGiftSendLocking(fragment: BundlesHolderFragment) {
    }

}
