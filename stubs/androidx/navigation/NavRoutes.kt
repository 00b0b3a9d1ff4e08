// Stand-in for the route API that navigation 2.4 added to NavDestination/NavController/NavOptionsBuilder
// (route, navigate(route), popBackStack(route, inclusive), popUpTo(route), currentBackStackEntryFlow,
// backQueue): Maven Central serves navigation only at 2.3.5 (and from 2.6, which needs newer lifecycle and
// Compose). Built on 2.3.5 as 2.4 does it: a route is a destination whose id is the route's hash and which
// answers the deep link "android-app://androidx.navigation/<route>", so "{arg}" segments become arguments.
package androidx.navigation

import android.net.Uri
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import java.util.WeakHashMap

private val routes = WeakHashMap<NavDestination, String>()

internal fun routeId(route: String): Int = route.hashCode()

private fun routeUri(route: String): String = "android-app://androidx.navigation/$route"

var NavDestination.route: String?
    get() = synchronized(routes) { routes[this] }
    set(value) {
        synchronized(routes) { if (value == null) routes.remove(this) else routes[this] = value }
        if (value != null) {
            id = routeId(value)
            addDeepLink(routeUri(value))
        }
    }

/** Navigates to the destination with this route, or to the one whose route pattern matches it. */
fun NavController.navigate(route: String, builder: NavOptionsBuilder.() -> Unit = {}) {
    val options = navOptions(builder)
    val node = graph.findNode(routeId(route))
    if (node != null) {
        navigate(node.id, null, options)
    } else {
        navigate(NavDeepLinkRequest.Builder.fromUri(Uri.parse(routeUri(route))).build(), options)
    }
}

fun NavController.popBackStack(route: String, inclusive: Boolean): Boolean =
    popBackStack(routeId(route), inclusive)

fun NavOptionsBuilder.popUpTo(route: String, popUpToBuilder: PopUpToBuilder.() -> Unit = {}) =
    popUpTo(routeId(route), popUpToBuilder)

/** The current back stack entry, then every new one. */
val NavController.currentBackStackEntryFlow: Flow<NavBackStackEntry>
    get() = callbackFlow {
        val listener = NavController.OnDestinationChangedListener { controller, _, _ ->
            controller.currentBackStackEntry?.let { trySend(it) }
        }
        addOnDestinationChangedListener(listener)
        awaitClose { removeOnDestinationChangedListener(listener) }
    }

/** The back stack, oldest entry first (a copy). */
val NavController.backQueue: ArrayDeque<NavBackStackEntry>
    get() = ArrayDeque(backStack)
