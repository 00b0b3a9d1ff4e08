/*
 * Suspend wrapper that forwards nextScreen to the model's saveDataAndGoNext.
 */
package com.peltaza.app.onboarding.ui

suspend fun saveDataAndGoNextAsync(model: OnboardingViewModel, nextScreen: Long) {
    model.saveDataAndGoNext(nextScreen)
}
