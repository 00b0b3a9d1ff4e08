/*
 * Passes the viewed profile's likedMe flag to the view model's like update, then closes the
 * profile whichever flag was set.
 */
package com.peltaza.app.profile.data.ui

import com.peltaza.app.profile.data.local.FullProfileEntity

class LikeUserAction(private val profile: FullProfileEntity, private val fragment: ProfileFragment) :
    Function0<Unit> {
    override fun invoke() {
        if (profile.likedMe) {
            fragment.viewModel.updateLike(true)
        } else {
            fragment.viewModel.updateLike(false)
        }
        fragment.closeProfile()
    }
}
