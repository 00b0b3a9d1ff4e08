/*
 * Maps each onboarding type from upstream to the screen data the repository fetches for it, then
 * passes that data to the downstream collector, so each type yields one fetch and one emission.
 */
package com.peltaza.app.onboarding.ui

import com.peltaza.app.onboarding.OnboardingScreensData
import com.peltaza.app.onboarding.data.OnBoardType
import kotlinx.coroutines.flow.FlowCollector

class SpecialMapCollector<T>(
    private val collector: FlowCollector<OnboardingScreensData>,
    private val model: OnboardingViewModel,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Smart-casts value for the exhaustive when below; a value that is not an OnBoardType
        // throws ClassCastException here.
        value as OnBoardType
        model.bridge.debugLog("Type triggered $value")
        collector.emit(
            when (value) {
                OnBoardType.PRE_ONBOARD -> model.repository.fetchPreOnboarding()
                OnBoardType.PRE_REGISTRATION -> model.repository.fetchPreRegistration()
                OnBoardType.FEATURE_DESCRIPTION -> model.repository.fetchFeatureDescription()
                OnBoardType.REG_MASTER -> model.repository.fetchRegMaster()
            }
        )
    }
}
