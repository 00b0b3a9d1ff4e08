/*
 * Reacts to the profile's info tag section. It tracks fill-info and show-more taps, forwards
 * fill-info and chip taps to the view model, and reports whether a completion prompt is needed.
 * That answer comes from a flag the owner completion observer updates.
 */
package com.peltaza.app.profile.data.ui

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.gifts.ui.OwnerCompletionObserver
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.profile.data.remote.InfoTag
import com.peltaza.app.profile.data.ui.binders.InfoTagListener

class ProfileInfoTagBinder(private val fragment: ProfileFragment) : InfoTagListener {
    override fun needToAddCompletion(): Boolean {
        return needToAddCompletion
    }

    // Updated by the owner completion observer. Declared before init, so a value the observer
    // delivers at once during init is not reset by this initializer.
    var needToAddCompletion = false

    /**
     * Registering against viewLifecycleOwner needs the fragment's view to exist, so the binder
     * must be built while that view is alive.
     */
    init {
        fragment.viewModel.ownerCompletionLiveData.observe(
            fragment.viewLifecycleOwner,
            OwnerCompletionObserver(this)
        )
    }

    override fun onFillInfoClick() {
        fragment.trackService.trackEvent("click_AddInfoToYourProfile").enqueue(
            TrackingRequestCallback
        )
        // The INFO section tells the view model which completion button was used.
        fragment.viewModel.onCompletionBtnClick(OwnerUserEntity.CompleteInfoBtnSection.INFO)
    }

    override fun onChipClick(infoTag: InfoTag) {
        fragment.viewModel.onChipClick(infoTag)
    }

    /**
     * Expanding is only tracked here; the handler does nothing else.
     */
    override fun onExpandClick() {
        fragment.trackService.trackEvent("click_profile_showMore").enqueue(
            TrackingRequestCallback
        )
    }
}
