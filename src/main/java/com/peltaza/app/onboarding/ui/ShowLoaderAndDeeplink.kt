/*
 * Waits the loader's duration in milliseconds, then hands its deep link to the model.
 */
package com.peltaza.app.onboarding.ui

import com.peltaza.app.onboarding.ui.center.CenterState

import kotlinx.coroutines.delay

suspend fun showLoaderAndDeeplink(model: OnboardingViewModel, center: CenterState) {
    // Hard cast: any other CenterState throws ClassCastException.
    val loader = center as CenterState.LoaderCenterState
    delay(loader.duration)
    model.handleDeeplink(loader.deeplink)
}
