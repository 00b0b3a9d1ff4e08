// Stand-in for accompanist navigation-animation (AnimatedNavHost, composable, rememberAnimatedNavController):
// no build of it on Maven Central fits Compose 1.0.0 with a served navigation (0.18/0.19 want navigation-compose
// 2.4 and two-argument transitions; later ones Compose 1.1). It uses the navigation-compose stand-in's host on the
// served navigation 2.3.5, animating with AnimatedContent: a destination's (pop) enter/exit transitions, else the
// host's, the pop ones when going back.
@file:OptIn(ExperimentalAnimationApi::class)

package com.google.accompanist.navigation.animation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.Navigator
import androidx.navigation.compose.NavHostContent
import androidx.navigation.compose.addComposable
import androidx.navigation.compose.rememberHostController

@Composable
fun rememberAnimatedNavController(vararg navigators: Navigator<out NavDestination>): NavHostController =
    rememberHostController(navigators)

@Composable
fun AnimatedNavHost(
    navController: NavHostController,
    startDestination: String,
    modifier: Modifier = Modifier,
    enterTransition: AnimatedContentScope<NavBackStackEntry>.() -> EnterTransition = { fadeIn(animationSpec = tween(700)) },
    exitTransition: AnimatedContentScope<NavBackStackEntry>.() -> ExitTransition = { fadeOut(animationSpec = tween(700)) },
    popEnterTransition: AnimatedContentScope<NavBackStackEntry>.() -> EnterTransition = enterTransition,
    popExitTransition: AnimatedContentScope<NavBackStackEntry>.() -> ExitTransition = exitTransition,
    builder: NavGraphBuilder.() -> Unit
) {
    NavHostContent(
        navController, startDestination, modifier,
        enterTransition, exitTransition, popEnterTransition, popExitTransition,
        builder
    )
}

fun NavGraphBuilder.composable(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    enterTransition: (AnimatedContentScope<NavBackStackEntry>.() -> EnterTransition?)? = null,
    exitTransition: (AnimatedContentScope<NavBackStackEntry>.() -> ExitTransition?)? = null,
    popEnterTransition: (AnimatedContentScope<NavBackStackEntry>.() -> EnterTransition?)? = enterTransition,
    popExitTransition: (AnimatedContentScope<NavBackStackEntry>.() -> ExitTransition?)? = exitTransition,
    content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit
) {
    addComposable(route, arguments, enterTransition, exitTransition, popEnterTransition, popExitTransition, content)
}
