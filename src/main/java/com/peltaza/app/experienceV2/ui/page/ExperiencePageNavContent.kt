/*
 * Shows the approved-list screen for an experience. It hands the screen the fragment's view model
 * and the navigation controller, and sends profile taps to the fragment's bridge.
 */
package com.peltaza.app.experienceV2.ui.page

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import com.peltaza.app.experienceV2.entity.page.ExperienceEntity
import com.peltaza.app.experienceV2.ui.page.screens.ExperienceApprovedListScreen

@Composable
fun ExperiencePageNavContent(
    fragment: ExperiencePageFragmentV2,
    navigation: NavHostController,
    experience: ExperienceEntity?
) {
    // Keyed on navigation, so the effect restarts only when a different controller is passed, not
    // when only fragment or experience change.
    LaunchedEffect(navigation, block = ApprovedListLoadEffect(fragment, experience))
    // Profile taps are skipped when fragment.activity is null.
    ExperienceApprovedListScreen(
        viewModelV2 = fragment.viewModel,
        navigation = navigation,
        onProfile = { userId ->
            fragment.activity?.let { fragment.viewModel.bridge.openProfile(userId, it) }
        }
    )
}
