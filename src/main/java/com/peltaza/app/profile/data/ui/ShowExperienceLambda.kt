/*
 * Builds composable content that renders the profile's experience section, with experience taps
 * going to the tracked deep-link action and its create callback going to the create-experience
 * action.
 */
package com.peltaza.app.profile.data.ui

import androidx.compose.runtime.Composable
import com.peltaza.app.experienceV2.entity.profile.ProfileExperienceEntity
import com.peltaza.app.experienceV2.ui.profile.ProfileExperienceContent

internal fun ShowExperienceLambda(
    fragment: ProfileFragment,
    profileExperience: ProfileExperienceEntity
): @Composable () -> Unit = {
    ProfileExperienceContent(
        profileExperience,
        onExperience = ExperienceDeeplinkAction(fragment),
        onCreate = CreateExperienceClickAction(fragment)
    )
}
