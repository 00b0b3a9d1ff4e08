package com.peltaza.app.experienceV2.ui.create

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.peltaza.app.experienceV2.ui.create.screens.IntroAnimExpCreateScreen

/**
 * Destination for the animated intro step. The animation scope and back stack entry go unused.
 */
class IntroAnimExpRoute(
    private val fragment: CreateExperienceFragmentV2
) : @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        IntroAnimExpCreateScreen(fragment.viewModel)
    }
}
