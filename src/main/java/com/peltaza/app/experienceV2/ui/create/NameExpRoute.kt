package com.peltaza.app.experienceV2.ui.create

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.peltaza.app.experienceV2.ui.create.screens.NameExpCreateScreen

/**
 * Passes the nav controller down so the name screen can navigate by itself.
 */
class NameExpRoute(
    private val controller: NavHostController,
    private val fragment: CreateExperienceFragmentV2
) : @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        NameExpCreateScreen(controller, fragment.viewModel)
    }
}
