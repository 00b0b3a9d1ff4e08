/*
 * Shows an experience's request list, loading it once when this destination enters composition and
 * opening a tapped profile through the fragment's bridge.
 */
package com.peltaza.app.experienceV2.ui.page

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import com.peltaza.app.experienceV2.entity.page.ExperienceEntity
import com.peltaza.app.experienceV2.ui.page.screens.ExperienceRequestListScreen

@Composable
internal fun ExperiencePageV2RequestListContent(
    fragment: ExperiencePageFragmentV2,
    navigation: NavHostController,
    experience: ExperienceEntity?,
) {
    LaunchedEffect(null) {
        // A missing experience or id is sent as -1.
        fragment.viewModel.getRequestList(experience?.id?.toLong() ?: -1, null)
    }
    // Profile taps are ignored while the fragment has no activity.
    ExperienceRequestListScreen(fragment.viewModel, navigation) { profileId: Long ->
        fragment.activity?.let { fragment.viewModel.bridge.openProfile(profileId, it) }
    }
}
