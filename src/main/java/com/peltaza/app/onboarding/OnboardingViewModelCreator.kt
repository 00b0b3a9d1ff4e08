/*
 * Koin view-model definition that resolves the application, tracking service, onboarding bridge
 * and repository from the scope and passes them to OnboardingViewModel. The call-time parameters
 * are ignored.
 */
package com.peltaza.app.onboarding

import android.app.Application
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.onboarding.data.OnboardingRepository
import com.peltaza.app.onboarding.ui.OnboardingViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OnboardingViewModelCreator :
    Function2<Scope, ParametersHolder, OnboardingViewModel> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): OnboardingViewModel {
            val application: Application = with(scope) { get() }
            val trackService: TrackService = with(scope) { get() }
            val onboardingBridge: OnboardingBridge = with(scope) { get() }
            val regflowRepository: OnboardingRepository = with(scope) { get() }
            // The argument order differs from the resolution order: the bridge comes before the
            // tracking service.
            return OnboardingViewModel(application, onboardingBridge, trackService, regflowRepository)
        }
    }
