// Stand-in for accompanist navigation-material's NavGraphBuilder.bottomSheet (no build for Compose 1.0, see
// BottomSheetNavigator.kt): adds a sheet destination under its route to the graph, for the BottomSheetNavigator.
package com.google.accompanist.navigation.material

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.route

fun NavGraphBuilder.bottomSheet(
    route: String,
    content: @Composable ColumnScope.(NavBackStackEntry) -> Unit
) {
    addDestination(
        BottomSheetNavigator.Destination(provider.getNavigator(BottomSheetNavigator::class.java), content)
            .apply { this.route = route }
    )
}
