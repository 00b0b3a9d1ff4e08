// Stand-in for navigation-common 2.4's NamedNavArgument and navArgument(): Maven Central serves navigation
// only at 2.3.5 (and from 2.6, which needs newer lifecycle/Compose), and 2.3.5 has neither. Builds the
// served NavArgument under a name, to be added to a destination.
package androidx.navigation

class NamedNavArgument internal constructor(val name: String, val argument: NavArgument) {
    operator fun component1(): String = name
    operator fun component2(): NavArgument = argument
}

fun navArgument(name: String, builder: NavArgumentBuilder.() -> Unit): NamedNavArgument =
    NamedNavArgument(name, NavArgumentBuilder().apply(builder).build())
