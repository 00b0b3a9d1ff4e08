package com.peltaza.app.experienceV2.ui.page

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.peltaza.app.experienceV2.entity.page.ExperienceEntity
import com.peltaza.app.experienceV2.ui.page.screens.ExperienceApprovedListScreen

/**
 * Binds one experience to the approved-list screen and triggers its load when this destination is
 * shown.
 */
class ExperiencePageNavContent(
    private val fragment: ExperiencePageFragmentV2,
    private val navigation: NavHostController,
    private val experience: ExperienceEntity
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, navBackStackEntry: NavBackStackEntry) {
        // Keyed on navigation, so the load reruns only when the controller changes or this content
        // re-enters composition, not on recomposition.
        LaunchedEffect(navigation) {
            fragment.loadExperience(experience)
        }
        ExperienceApprovedListScreen(
            viewModel = fragment.viewModel,
            navController = navigation,
            onOpenProfile = { userId ->
                fragment.viewModel.bridge.openProfile(userId, fragment.activity)
            }
        )
    }
}
