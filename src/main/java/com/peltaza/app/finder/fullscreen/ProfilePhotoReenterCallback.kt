/*
 * When built with isReported true, invoking it blocks the top card's user and closes the profile
 * card, and otherwise it does nothing.
 */
package com.peltaza.app.finder.fullscreen

class ProfilePhotoReenterCallback(
    private val isReported: Boolean,
    private val finderFragment: FinderScrollableCardsFragment,
) : () -> Unit {

    override fun invoke() {
        if (isReported) {
            // With no top card user, it skips both the block and the close.
            val userId = finderFragment.topCardUserId() ?: return
            finderFragment.profileViewModel.profileSettingsBridge.userWasBlocked(userId)
            finderFragment.closeProfileCard()
        }
    }
}
