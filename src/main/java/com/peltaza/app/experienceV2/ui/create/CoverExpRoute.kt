package com.peltaza.app.experienceV2.ui.create

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.peltaza.app.experienceV2.ui.create.screens.CoverExpCreateScreen

/**
 * Destination for the cover step. The gallery action is rebuilt on each recomposition.
 */
class CoverExpRoute(
    private val fragment: CreateExperienceFragmentV2
) : @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        CoverExpCreateScreen(fragment.viewModel, CoverExpGalleryAction(fragment))
    }
}
