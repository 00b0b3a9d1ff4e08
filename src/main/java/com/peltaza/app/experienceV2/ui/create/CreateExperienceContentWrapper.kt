/*
 * Composable entry point that hands the whole create-experience screen to the fragment's
 * CreateExperienceContent.
 */
package com.peltaza.app.experienceV2.ui.create

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun CreateExperienceContentWrapper(fragment: CreateExperienceFragmentV2) {
    fragment.CreateExperienceContent()
}
