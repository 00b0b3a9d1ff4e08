package com.peltaza.app.experienceV2.ui.create

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.peltaza.app.experienceV2.ui.create.screens.FinalExpCreateScreen

/**
 * Destination for the final step. It exits through FinalExpExitAction.
 */
class FinalExpRoute(
    private val fragment: CreateExperienceFragmentV2
) : @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        FinalExpCreateScreen(fragment.viewModel, FinalExpExitAction(fragment))
    }
}
