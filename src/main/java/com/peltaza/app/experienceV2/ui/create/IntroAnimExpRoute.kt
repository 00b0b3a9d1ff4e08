package com.peltaza.app.experienceV2.ui.create

import androidx.compose.runtime.Composable
import com.peltaza.app.experienceV2.ui.create.screens.IntroAnimExpCreateScreen

/**
 * Destination for the animated intro step. It only needs the fragment's view model.
 */
@Composable
fun IntroAnimExpRoute(
    fragment: CreateExperienceFragmentV2
) {
    IntroAnimExpCreateScreen(fragment.viewModel)
}
