/*
 * Koin factory for the onboarding repository: it builds OnboardingRepositoryImpl from two
 * dependencies resolved from the scope by the constructor's parameter types.
 */
package com.peltaza.app.onboarding

import com.peltaza.app.onboarding.data.OnboardingRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OnboardingRepositoryCreator:
    Function2<Scope, ParametersHolder, OnboardingRepositoryImpl> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): OnboardingRepositoryImpl {
            return OnboardingRepositoryImpl(scope.get(), scope.get())
        }
    }
