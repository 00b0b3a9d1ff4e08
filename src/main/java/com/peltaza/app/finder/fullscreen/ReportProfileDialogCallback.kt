/*
 * Handles the report dialog result: a confirmation blocks the given profile's user and closes the
 * profile card, while a false result does nothing.
 */
package com.peltaza.app.finder.fullscreen

import com.peltaza.app.profile.data.local.FullProfileEntity

class ReportProfileDialogCallback(
    private val finderFragment: FinderScrollableCardsFragment,
    private val profile: FullProfileEntity,
) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            finderFragment.profileViewModel.profileSettingsBridge.userWasBlocked(profile.id)
            finderFragment.closeProfileCard()
        }
    }
}
