// Stand-in for androidx.navigation:navigation-compose 2.4 (NavHost, composable, dialog, rememberNavController):
// Maven Central serves navigation-compose only from 2.6, which needs Compose 1.4 and lifecycle 2.6, while this
// app is on Compose 1.0.0 and navigation 2.3.5. It runs on the served 2.3.5 NavController: destinations are
// routes (see androidx/navigation/NavRoutes.kt), the host shows the top composable entry of the back stack with
// that entry as lifecycle and saved-state owner, and dialog destinations above it in Dialog windows; the top
// bottom-sheet entry goes to the controller's BottomSheetNavigator, whose ModalBottomSheetLayout shows it.
@file:OptIn(ExperimentalAnimationApi::class)

package androidx.navigation.compose

import android.content.Context
import android.os.Bundle
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.with
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSavedStateRegistryOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.ViewTreeViewModelStoreOwner
import androidx.navigation.FloatingWindow
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.NavigatorProvider
import androidx.navigation.route
import androidx.navigation.routeId
import com.google.accompanist.navigation.material.BottomSheetNavigator
import java.util.UUID
import java.util.WeakHashMap

internal typealias EnterSpec = AnimatedContentScope<NavBackStackEntry>.() -> EnterTransition?
internal typealias ExitSpec = AnimatedContentScope<NavBackStackEntry>.() -> ExitTransition?

/** Full-screen composable destinations. */
@Navigator.Name("composable")
internal class ComposeNavigator : Navigator<ComposeNavigator.Destination>() {
    // Ids of this navigator's entries, to answer launchSingleTop.
    private val ids = ArrayDeque<Int>()

    class Destination(
        navigator: ComposeNavigator,
        val content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit
    ) : NavDestination(navigator) {
        var enterTransition: EnterSpec? = null
        var exitTransition: ExitSpec? = null
        var popEnterTransition: EnterSpec? = null
        var popExitTransition: ExitSpec? = null
    }

    override fun createDestination() = Destination(this) {}

    override fun navigate(destination: Destination, args: Bundle?, navOptions: NavOptions?, navigatorExtras: Extras?): NavDestination? {
        // null tells the NavController to keep the current entry (it then takes the new arguments).
        if (navOptions?.shouldLaunchSingleTop() == true && ids.lastOrNull() == destination.id) return null
        ids.addLast(destination.id)
        return destination
    }

    override fun popBackStack(): Boolean {
        ids.removeLastOrNull()
        return true
    }
}

/** Destinations shown in a Dialog window over the current screen. */
@Navigator.Name("dialog")
internal class DialogNavigator : Navigator<DialogNavigator.Destination>() {
    class Destination(
        navigator: DialogNavigator,
        val dialogProperties: DialogProperties,
        val content: @Composable (NavBackStackEntry) -> Unit
    ) : NavDestination(navigator), FloatingWindow

    override fun createDestination() = Destination(this, DialogProperties()) {}

    override fun navigate(destination: Destination, args: Bundle?, navOptions: NavOptions?, navigatorExtras: Extras?) =
        destination

    override fun popBackStack() = true
}

internal fun NavigatorProvider.composeNavigators() {
    // getNavigator throws for a name not added yet.
    if (runCatching { getNavigator<Navigator<*>>("composable") }.isFailure) addNavigator(ComposeNavigator())
    if (runCatching { getNavigator<Navigator<*>>("dialog") }.isFailure) addNavigator(DialogNavigator())
}

fun NavGraphBuilder.composable(route: String, content: @Composable (NavBackStackEntry) -> Unit) {
    addComposable(route, emptyList(), null, null, null, null) { entry -> content(entry) }
}

internal fun NavGraphBuilder.addComposable(
    route: String,
    arguments: List<NamedNavArgument>,
    enter: EnterSpec?,
    exit: ExitSpec?,
    popEnter: EnterSpec?,
    popExit: ExitSpec?,
    content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit
) {
    addDestination(ComposeNavigator.Destination(provider.getNavigator(ComposeNavigator::class.java), content).apply {
        this.route = route
        arguments.forEach { (name, argument) -> addArgument(name, argument) }
        enterTransition = enter
        exitTransition = exit
        popEnterTransition = popEnter
        popExitTransition = popExit
    })
}

fun NavGraphBuilder.dialog(
    route: String,
    dialogProperties: DialogProperties = DialogProperties(),
    content: @Composable (NavBackStackEntry) -> Unit
) {
    addDestination(
        DialogNavigator.Destination(provider.getNavigator(DialogNavigator::class.java), dialogProperties, content)
            .apply { this.route = route }
    )
}

@Composable
fun rememberNavController(): NavHostController = rememberHostController(emptyArray())

@Composable
internal fun rememberHostController(extra: Array<out Navigator<out NavDestination>>): NavHostController {
    val context = LocalContext.current
    // Kept across configuration changes and process death through NavController.saveState().
    return rememberSaveable(
        saver = Saver<NavHostController, Bundle>(
            save = { it.saveState() },
            restore = { createHostController(context, extra).apply { restoreState(it) } }
        )
    ) { createHostController(context, extra) }
}

private fun createHostController(context: Context, extra: Array<out Navigator<out NavDestination>>) =
    NavHostController(context).apply {
        navigatorProvider.composeNavigators()
        extra.forEach { navigatorProvider.addNavigator(it) }
    }

@Composable
fun NavHost(navController: NavHostController, startDestination: String, builder: NavGraphBuilder.() -> Unit) {
    NavHostContent(
        navController, startDestination, Modifier,
        { fadeIn() }, { fadeOut() }, { fadeIn() }, { fadeOut() },
        builder
    )
}

private val stateKeys = WeakHashMap<NavBackStackEntry, String>()

private val NavBackStackEntry.stateKey: String
    get() = synchronized(stateKeys) { stateKeys.getOrPut(this) { UUID.randomUUID().toString() } }

/**
 * The host behind NavHost and AnimatedNavHost: sets the graph built from [builder] on the controller (again
 * only when its routes change; contents are always taken from the latest build), follows the back stack and
 * animates between composable entries with the destination's transitions, falling back to the host's.
 */
@Composable
internal fun NavHostContent(
    navController: NavHostController,
    startDestination: String,
    modifier: Modifier,
    enterTransition: AnimatedContentScope<NavBackStackEntry>.() -> EnterTransition,
    exitTransition: AnimatedContentScope<NavBackStackEntry>.() -> ExitTransition,
    popEnterTransition: AnimatedContentScope<NavBackStackEntry>.() -> EnterTransition,
    popExitTransition: AnimatedContentScope<NavBackStackEntry>.() -> ExitTransition,
    builder: NavGraphBuilder.() -> Unit
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val view = LocalView.current
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    navController.setLifecycleOwner(lifecycleOwner)
    ViewTreeViewModelStoreOwner.get(view)?.let { navController.setViewModelStore(it.viewModelStore) }
    backDispatcher?.let { navController.setOnBackPressedDispatcher(it) }
    DisposableEffect(navController) {
        navController.enableOnBackPressed(true)
        onDispose { navController.enableOnBackPressed(false) }
    }

    navController.navigatorProvider.composeNavigators()
    val graph = NavGraphBuilder(navController.navigatorProvider, 0, routeId(startDestination)).apply(builder).build()
    val shown = remember(navController) { arrayOfNulls<NavGraph>(1) }
    if (shown[0]?.routeIds() != graph.routeIds()) {
        navController.graph = graph
    }
    shown[0] = graph

    val holder = rememberSaveableStateHolder()
    var backStack by remember(navController) { mutableStateOf(navController.backStack.toList()) }
    var isPop by remember(navController) { mutableStateOf(false) }
    // The list as last set, outside snapshot state: a navigate() called while some screen composes runs
    // this listener inside that composition, and reading the state there would make that screen compose
    // again on the write below (and navigate again).
    val last = remember(navController) { arrayOf(backStack) }
    DisposableEffect(navController) {
        val listener = NavController.OnDestinationChangedListener { controller, _, _ ->
            val old = last[0]
            val new = controller.backStack.toList()
            val oldTop = old.lastOrNull { it.destination is ComposeNavigator.Destination }
            val newTop = new.lastOrNull { it.destination is ComposeNavigator.Destination }
            // Back to an entry that was already under the old one: a pop.
            isPop = newTop != null && newTop != oldTop && newTop in old
            old.filter { it !in new }.forEach { holder.removeState(it.stateKey) }
            last[0] = new
            backStack = new
        }
        navController.addOnDestinationChangedListener(listener)
        onDispose { navController.removeOnDestinationChangedListener(listener) }
    }

    fun composableOf(entry: NavBackStackEntry) =
        (shown[0]?.findNode(entry.destination.id) ?: entry.destination) as ComposeNavigator.Destination

    val top = backStack.lastOrNull { it.destination is ComposeNavigator.Destination }
    if (top != null) {
        AnimatedContent(top, modifier, transitionSpec = {
            val target = composableOf(targetState)
            val initial = composableOf(initialState)
            if (isPop) {
                (target.popEnterTransition?.invoke(this) ?: popEnterTransition()) with
                    (initial.popExitTransition?.invoke(this) ?: popExitTransition())
            } else {
                (target.enterTransition?.invoke(this) ?: enterTransition()) with
                    (initial.exitTransition?.invoke(this) ?: exitTransition())
            }
        }) { entry ->
            entry.Provide(holder) { composableOf(entry).content(this, entry) }
        }
    }

    backStack.filter { it.destination is DialogNavigator.Destination }.forEach { entry ->
        val destination = (shown[0]?.findNode(entry.destination.id) ?: entry.destination) as DialogNavigator.Destination
        key(entry.stateKey) {
            Dialog(
                onDismissRequest = { navController.popBackStack(entry.destination.id, true) },
                properties = destination.dialogProperties
            ) {
                entry.Provide(holder) { destination.content(entry) }
            }
        }
    }

    runCatching { navController.navigatorProvider.getNavigator(BottomSheetNavigator::class.java) }.getOrNull()?.let { sheets ->
        val entry = backStack.lastOrNull { it.destination is BottomSheetNavigator.Destination }
        // Set again only for another entry (the layout reads it); the content is looked up in the latest build.
        if (sheets.sheet?.entry != entry) sheets.sheet = entry?.let {
            BottomSheetNavigator.Sheet(entry, { navController.popBackStack(entry.destination.id, true) }) {
                val destination = (shown[0]?.findNode(entry.destination.id) ?: entry.destination) as BottomSheetNavigator.Destination
                entry.Provide(holder) { destination.content(this, entry) }
            }
        }
    }
}

private fun NavGraph.routeIds(): List<Int> = listOf(startDestination) + map { it.id }

@Composable
private fun NavBackStackEntry.Provide(holder: SaveableStateHolder, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalLifecycleOwner provides this, LocalSavedStateRegistryOwner provides this) {
        holder.SaveableStateProvider(stateKey, content)
    }
}
