/*
 * Opens the gift picker for the profile being viewed. It converts the view model's profile to a
 * simple user, logs a send-gift click, and shows the gifts sheet with the profile as the gift
 * source.
 */
package com.peltaza.app.profile.data.ui

import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.profile.data.gifts.showAndSubscribeToGifts
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.profile.data.local.toSimpleUser

class GiftSendAction(private val fragment: ProfileFragment) : Function0<Unit> {
    override fun invoke() {
        val profile: FullProfileEntity? = fragment.viewModel.getProfile()
        // If no profile is loaded, the tap does nothing: no event is tracked and no sheet is
        // shown.
        if (profile != null) {
            val user: SimpleUser = profile.toSimpleUser()
            fragment.trackService.trackEvent("click_send_gift_profile").enqueue(
                TrackingRequestCallback
            )
            fragment.showAndSubscribeToGifts(user, StreamGiftSource.PROFILE, false)
        }
    }
}
