/*
 * Sends one location through the view model's bridge, then moves onboarding to the next screen
 * whether or not the send worked.
 */
package com.peltaza.app.onboarding.ui

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.LocationData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveLocationCoroutine(
    private val model: OnboardingViewModel,
    private val locationData: LocationData,
) {

    suspend fun execute() {
        val res = runCatching {
            model.bridge.sendLocation(locationData)
        }
        // A failed send is only logged and never rethrown, so the navigation below still runs.
        res.exceptionOrNull()?.let { AnalyticsLogger.logException(it) }

        // Runs on the main thread whether or not sending succeeded
        withContext(Dispatchers.Main) { goToNextScreenAfterLocation(model) }
    }
}
