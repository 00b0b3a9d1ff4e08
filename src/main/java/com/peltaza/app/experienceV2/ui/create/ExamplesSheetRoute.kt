package com.peltaza.app.experienceV2.ui.create

import androidx.compose.runtime.Composable
import com.peltaza.app.experienceV2.ui.create.screens.ExamplesBottomSheet

/**
 * Bottom sheet destination: drawn in the sheet's column rather than an animated scope.
 */
@Composable
fun ExamplesSheetRoute(
    fragment: CreateExperienceFragmentV2
) {
    // The title examples are tied to the NAME_EXAMPLES route.
    ExamplesBottomSheet(
        "Title examples",
        CreateExperienceNavigationRoute.NAME_EXAMPLES,
        fragment.viewModel
    )
}
