/*
 * Sets the activity's media-record disable flag from the feature checker's answer for one user,
 * recomputed on each update call.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.common.ThreadFeatureAbilityChecker
import com.peltaza.app.profile.data.local.FullProfileEntity

class MediaRecordOptionsUpdater(
    private val activity: ThreadActivity,
    private val featureAbilityChecker: ThreadFeatureAbilityChecker,
    private val user: FullProfileEntity
) {
    suspend fun update() {
        // The result is negated, so an enabled check clears the flag and a disabled one sets it.
        activity.disableMediaRecordOptions = !featureAbilityChecker.isMediaRecordEnabledForUser(user)
    }
}
