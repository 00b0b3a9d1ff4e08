/*
 * If blocked is true, waits 100 ms, reports this user as blocked to the settings bridge, then
 * closes the profile; otherwise does nothing.
 */
package com.peltaza.app.profile.data.ui

import kotlinx.coroutines.delay

internal suspend fun PhotosReenterAction(fragment: ProfileFragment, blocked: Boolean) {
    if (!blocked) return
    delay(100L)
    fragment.viewModel.profileSettingsBridge.userWasBlocked(fragment.viewModel.getUserId())
    fragment.closeProfile()
}
