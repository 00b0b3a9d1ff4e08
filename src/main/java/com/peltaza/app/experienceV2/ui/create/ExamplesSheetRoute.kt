package com.peltaza.app.experienceV2.ui.create

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.peltaza.app.experienceV2.ui.create.screens.ExamplesBottomSheet

/**
 * Bottom sheet destination. It receives a ColumnScope rather than an animation scope.
 */
class ExamplesSheetRoute(
    private val fragment: CreateExperienceFragmentV2
) : @Composable ColumnScope.(NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: ColumnScope, entry: NavBackStackEntry) {
        // The title examples are tied to the NAME_EXAMPLES route.
        ExamplesBottomSheet(
            "Title examples",
            CreateExperienceNavigationRoute.NAME_EXAMPLES,
            fragment.viewModel
        )
    }
}
