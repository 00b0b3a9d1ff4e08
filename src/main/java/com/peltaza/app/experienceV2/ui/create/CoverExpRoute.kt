/*
 * Cover-step destination: draws the cover screen with the view model and a new gallery-opening
 * action each composition.
 */
package com.peltaza.app.experienceV2.ui.create

import androidx.compose.runtime.Composable
import com.peltaza.app.experienceV2.ui.create.screens.CoverExpCreateScreen

@Composable
fun CoverExpRoute(
    fragment: CreateExperienceFragmentV2
) {
    CoverExpCreateScreen(fragment.viewModel, CoverExpGalleryAction(fragment))
}
