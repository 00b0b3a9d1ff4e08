/*
 * Preview destination: draws the preview screen from the fragment's view model alone.
 */
package com.peltaza.app.experienceV2.ui.create

import androidx.compose.runtime.Composable
import com.peltaza.app.experienceV2.ui.create.screens.PreviewExpCreateScreen

@Composable
fun PreviewExpRoute(
    fragment: CreateExperienceFragmentV2
) {
    PreviewExpCreateScreen(fragment.viewModel)
}
