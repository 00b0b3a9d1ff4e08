/*
 * Moves the onboarding model forward by delegating to its goToNextScreen.
 */
package com.peltaza.app.onboarding.ui

fun goToNextScreenAfterLocation(model: OnboardingViewModel) = model.goToNextScreen()
