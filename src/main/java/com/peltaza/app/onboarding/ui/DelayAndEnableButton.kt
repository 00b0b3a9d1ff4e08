/*
 * Suspends entry.value milliseconds, then calls enableButtonForType with entry.key.
 */
package com.peltaza.app.onboarding.ui

import kotlinx.coroutines.delay

suspend fun delayAndEnableButton(model: OnboardingViewModel, entry: Map.Entry<String, Long>) {
    delay(entry.value)
    model.enableButtonForType(entry.key, true, false)
}
