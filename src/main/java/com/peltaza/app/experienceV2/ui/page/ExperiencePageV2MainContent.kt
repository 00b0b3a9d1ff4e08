package com.peltaza.app.experienceV2.ui.page

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.peltaza.app.experienceV2.entity.page.ExperienceEntity

/**
 * The main destination: drawn from the experience and navigation given by the page, not from the
 * back stack entry's arguments.
 */
@Composable
internal fun ExperiencePageV2MainContent(
    fragment: ExperiencePageFragmentV2,
    experience: ExperienceEntity?,
    navigation: NavHostController,
) {
    fragment.MainExperienceContent(experience, navigation)
}
