/*
 * Final-step destination: the final screen gets the view model and a success-flag exit callback.
 */
package com.peltaza.app.experienceV2.ui.create

import androidx.compose.runtime.Composable
import com.peltaza.app.experienceV2.ui.create.screens.FinalExpCreateScreen

@Composable
fun FinalExpRoute(
    fragment: CreateExperienceFragmentV2
) {
    FinalExpCreateScreen(fragment.viewModel, FinalExpExitAction(fragment))
}
