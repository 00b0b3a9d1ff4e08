/*
 * Supplies the onboarding loading state as a composable lambda with an AnimatedVisibilityScope
 * receiver and a NavBackStackEntry argument, the content shape of a Navigation Compose
 * destination; the entry is not used.
 */
package com.peltaza.app.onboarding.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry

object OnboardingLoadingScreen {
    // Full-screen box with a centered progress indicator
    val content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
        Box(modifier = Modifier.fillMaxSize()) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }
}
