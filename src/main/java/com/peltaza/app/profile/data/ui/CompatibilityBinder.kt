/*
 * Handles a tap on one of the profile's compatibility buttons. It logs which button was pressed,
 * with the stored owner id and the viewed owner id, then posts a compatibility navigation event.
 */
package com.peltaza.app.profile.data.ui

import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.profile.data.ProfileNavigationEvent

class CompatibilityBinder(private val fragment: ProfileFragment) : Function2<Int, Long, Unit> {
    override fun invoke(button: Int, ownerId: Long) {
        // Button 0 is logged as the check click; any other value counts as learn more.
        if (button == 0) {
            // If no owner id is stored, the preference falls back to -1, so the event carries
            // "-1".
            fragment.trackService.trackEvent(
                "click_compatibility_profile_Check",
                OwnerPrefs.sharedPreferences.getLong("ownerId", -1L).toString(),
                ownerId
            ).enqueue(
                TrackingRequestCallback
            )
        } else {
            fragment.trackService.trackEvent(
                "click_compatibility_profile_LearnMore",
                OwnerPrefs.sharedPreferences.getLong("ownerId", -1L).toString(),
                ownerId
            ).enqueue(
                TrackingRequestCallback
            )
        }
        val event: ProfileNavigationEvent = ProfileNavigationEvent.Compatibility(
            fragment.viewModel.getUserId(),
            fragment.viewModel.getPageView()
        )
        // postValue hands the event over asynchronously, so observers receive it after this method
        // returns.
        fragment.viewModel.navigationLiveData.postValue(event)
    }
}
