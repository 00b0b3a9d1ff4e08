/*
 * Configures a navigation argument as a string, with an empty default applied when the route omits
 * it.
 */
package com.peltaza.app.onboarding.ui

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object OnboardingStringArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
        builder.defaultValue = ""
    }
}
