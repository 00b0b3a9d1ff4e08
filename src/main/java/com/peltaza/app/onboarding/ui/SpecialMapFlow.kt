/*
 * A cold flow that turns onboarding types into screen data: each collect subscribes to upstream
 * anew and routes every type through a SpecialMapCollector wrapping the caller's collector.
 */
package com.peltaza.app.onboarding.ui

import com.peltaza.app.onboarding.OnboardingScreensData
import com.peltaza.app.onboarding.data.OnBoardType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SpecialMapFlow(
    private val upstream: Flow<OnBoardType>,
    private val model: OnboardingViewModel,
) : Flow<OnboardingScreensData> {
    override suspend fun collect(collector: FlowCollector<OnboardingScreensData>) {
        upstream.collect(SpecialMapCollector(collector, model))
    }
}
