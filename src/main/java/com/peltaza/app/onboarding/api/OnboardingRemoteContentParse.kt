/*
 * Exposes the shared GsonProvider instance as a static field for onboarding parsing.
 */
package com.peltaza.app.onboarding.api

import com.peltaza.app.common.parsing.GsonProvider
import com.google.gson.Gson

internal object OnboardingRemoteContentParse {
    @JvmField
    val gson: Gson = GsonProvider.gson
}
