// Stand-in for accompanist navigation-material's BottomSheetNavigator, which has no build for Compose 1.0
// (it starts at 0.23, on Compose 1.1). It runs on navigation 2.3.5: the NavController keeps the back stack of
// sheet destinations, and the navigator holds the sheet state that a sheet layout shows them in, with the top sheet
// entry that the navigation-compose stand-in's host hands it.
package com.google.accompanist.navigation.material

import android.os.Bundle
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.navigation.FloatingWindow
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.route

@RequiresOptIn
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalMaterialNavigationApi

@OptIn(ExperimentalMaterialApi::class)
@Navigator.Name("BottomSheetNavigator")
class BottomSheetNavigator(val sheetState: ModalBottomSheetState) :
    Navigator<BottomSheetNavigator.Destination>() {

    class Destination(
        navigator: BottomSheetNavigator,
        val content: @Composable ColumnScope.(NavBackStackEntry) -> Unit
    ) : NavDestination(navigator), FloatingWindow

    /** A sheet entry as the host composes it, and the host's pop of it. */
    internal class Sheet(val entry: NavBackStackEntry, val pop: () -> Unit, val content: @Composable ColumnScope.() -> Unit)

    /** The top sheet entry of the back stack while there is one (set by NavHostContent, shown by ModalBottomSheetLayout). */
    internal var sheet by mutableStateOf<Sheet?>(null)

    /** The sheet state the navigator's sheet is shown with (what callers check isVisible on). */
    val navigatorSheetState: ModalBottomSheetState get() = sheetState

    override fun createDestination() = Destination(this) {}

    override fun navigate(destination: Destination, args: Bundle?, navOptions: NavOptions?, navigatorExtras: Extras?) =
        destination

    override fun popBackStack() = true
}

/** A sheet destination with this route (the host needs the navigator added to its provider). */
fun NavGraphBuilder.bottomSheet(route: String, content: @Composable ColumnScope.(NavBackStackEntry) -> Unit) {
    addDestination(BottomSheetNavigator.Destination(provider.getNavigator(BottomSheetNavigator::class.java), content).apply { this.route = route })
}
