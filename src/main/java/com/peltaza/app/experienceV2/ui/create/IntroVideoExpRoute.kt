/*
 * Intro-video destination: draws the intro video screen, which needs only the fragment's view
 * model.
 */
package com.peltaza.app.experienceV2.ui.create

import androidx.compose.runtime.Composable
import com.peltaza.app.experienceV2.ui.create.screens.IntroVideoExpCreateScreen

@Composable
fun IntroVideoExpRoute(
    fragment: CreateExperienceFragmentV2
) {
    IntroVideoExpCreateScreen(fragment.viewModel)
}
