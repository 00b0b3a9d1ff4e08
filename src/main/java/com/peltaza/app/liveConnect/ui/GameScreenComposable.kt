/*
 * Adapts GameScreenContent to the AnimatedVisibilityScope-receiver lambda type of an animated
 * destination, passing it only the activity's view model.
 */
package com.peltaza.app.liveconnect.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.peltaza.app.liveconnect.ui.screens.GameScreenContent

/**
 * Content of the game destination, showing [GameScreenContent] for the activity's view model.
 */
@ExperimentalMaterial3Api
class GameScreenComposable(
    private val activity: LiveConnectActivity
) :
    @Composable
    AnimatedVisibilityScope.(NavBackStackEntry) -> kotlin.Unit {

    /**
     * The animation scope and entry go unused, so the game screen draws the same for any entry.
     */
    @Composable
    override fun AnimatedVisibilityScope.invoke(entry: NavBackStackEntry) {
        GameScreenContent(activity.viewModel)
    }
}
