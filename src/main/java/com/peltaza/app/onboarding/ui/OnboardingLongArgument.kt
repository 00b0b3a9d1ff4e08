/*
 * Configures a navigation argument as a long, with a default of -1 applied when the route omits
 * it.
 */
package com.peltaza.app.onboarding.ui

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object OnboardingLongArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.LongType
        builder.defaultValue = -1L
    }
}
