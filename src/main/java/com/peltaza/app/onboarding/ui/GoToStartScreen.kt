/*
 * Sends the model to the screen given by startId via goToScreen.
 */
package com.peltaza.app.onboarding.ui

fun goToStartScreen(model: OnboardingViewModel, startId: Long) = model.goToScreen(startId)
