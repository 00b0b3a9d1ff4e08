/*
 * Forwards profile-screen callbacks to the result screen. When a user is liked from a profile
 * opened this way, the originating center item's action is refreshed through the fragment's view
 * model.
 */
package com.peltaza.app.boost.subscription.presentation.handy.result

import com.peltaza.app.profile.data.ui.ProfileFragment

class ProfileNavigationCallback(
    private val fragment: HandyBoostResultFragment,
    private val navigation: HandyBoostResultViewModel.Navigation
) : ProfileFragment.CallBack {

    /**
     * Expects the navigation to be OpenProfile, since any other type makes the cast throw.
     */
    override fun userWasLiked(userId: Long) {
        // An OpenProfile without a center item has nothing to refresh.
        val event = (navigation as HandyBoostResultViewModel.Navigation.OpenProfile).event ?: return
        fragment.viewModel.updateCenterEventItemAction(event = event)
    }

    override fun onClose() {
    }
}
