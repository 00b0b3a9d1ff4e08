package com.peltaza.app.experienceV2.ui.create

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.peltaza.app.experienceV2.ui.create.screens.IntroVideoExpCreateScreen

/**
 * Destination for the video intro step. It only needs the fragment's view model.
 */
class IntroVideoExpRoute(
    private val fragment: CreateExperienceFragmentV2
) : @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        IntroVideoExpCreateScreen(fragment.viewModel)
    }
}
