/*
 * Calls the bridge's onboardingFinished or openMain with the activity's intent, then finishes the
 * activity in both cases.
 */
package com.peltaza.app.onboarding.ui

suspend fun finishOnboarding(
    openKasha: Boolean,
    viewModel: OnboardingViewModel,
    activity: OnboardingActivity
) {
    if(openKasha) {
        viewModel.bridge.onboardingFinished(activity, activity.intent)
    } else {
        viewModel.bridge.openMain(activity, activity.intent)
    }
    activity.finish()
}
