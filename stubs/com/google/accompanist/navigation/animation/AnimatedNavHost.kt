// Stand-in for accompanist navigation-animation's AnimatedNavHost and composable(): no build of it fits the served
// Compose 1.0.0 with a served navigation (it needs navigation-compose 2.4, not on Maven Central). It runs on
// navigation 2.3.5: a route is a destination whose id is the route's hash, and the host shows the current back
// stack entry, animating with the enter/exit transitions on navigate and the pop ones on going back.
package com.google.accompanist.navigation.animation

import android.os.Bundle
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.with
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.Navigator

@Navigator.Name("animatedComposable")
class AnimatedComposeNavigator : Navigator<AnimatedComposeNavigator.Destination>() {
    class Destination(
        navigator: AnimatedComposeNavigator,
        val content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit
    ) : NavDestination(navigator)

    override fun createDestination() = Destination(this) {}

    override fun navigate(destination: Destination, args: Bundle?, navOptions: NavOptions?, navigatorExtras: Extras?) =
        destination

    override fun popBackStack() = true
}

fun NavGraphBuilder.composable(
    route: String,
    content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit
) {
    addDestination(AnimatedComposeNavigator.Destination(provider.getNavigator(AnimatedComposeNavigator::class.java), content).apply {
        id = route.hashCode()
    })
}

@Composable
fun AnimatedNavHost(
    navController: NavHostController,
    startDestination: String,
    modifier: Modifier = Modifier,
    enterTransition: AnimatedContentScope<NavBackStackEntry>.() -> EnterTransition = { fadeIn() },
    exitTransition: AnimatedContentScope<NavBackStackEntry>.() -> ExitTransition = { fadeOut() },
    popEnterTransition: AnimatedContentScope<NavBackStackEntry>.() -> EnterTransition = enterTransition,
    popExitTransition: AnimatedContentScope<NavBackStackEntry>.() -> ExitTransition = exitTransition,
    builder: NavGraphBuilder.() -> Unit
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    remember(navController, startDestination) {
        navController.setLifecycleOwner(lifecycleOwner)
        backDispatcher?.let { navController.setOnBackPressedDispatcher(it) }
        navController.navigatorProvider.addNavigator(AnimatedComposeNavigator())
        navController.graph =
            NavGraphBuilder(navController.navigatorProvider, 0, startDestination.hashCode()).apply(builder).build()
    }
    var entry by remember { mutableStateOf(navController.currentBackStackEntry!!) }
    var popping by remember { mutableStateOf(false) }
    DisposableEffect(navController) {
        var depth = navController.backStack.size
        val listener = NavController.OnDestinationChangedListener { controller, _, _ ->
            popping = controller.backStack.size < depth
            depth = controller.backStack.size
            entry = controller.currentBackStackEntry!!
        }
        navController.addOnDestinationChangedListener(listener)
        onDispose { navController.removeOnDestinationChangedListener(listener) }
    }
    AnimatedContent(entry, modifier, transitionSpec = {
        if (popping) popEnterTransition() with popExitTransition() else enterTransition() with exitTransition()
    }) { current ->
        (current.destination as? AnimatedComposeNavigator.Destination)?.content?.invoke(this, current)
    }
}
