package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.profile.data.local.FullProfileEntity

/**
 * Writes the profile through the DAO's update; no UI state is touched.
 */
internal suspend fun ThreadPresenter.saveThreadUserToDb(user: FullProfileEntity) {
    profileRepository.dao.update(user)
}
