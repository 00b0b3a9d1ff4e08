/*
 * Builds a click handler that enqueues a create-experience tracking event, then asks the
 * experience view model to open creation.
 */
package com.peltaza.app.profile.data.ui

import com.peltaza.app.common.remote.TrackingRequestCallback

internal fun CreateExperienceClickAction(fragment: ProfileFragment): (String) -> Unit = {
    fragment.trackService.trackEvent("click_createExperience").enqueue(TrackingRequestCallback)
    fragment.profileExperienceViewModel.openCreateExperience()
}
