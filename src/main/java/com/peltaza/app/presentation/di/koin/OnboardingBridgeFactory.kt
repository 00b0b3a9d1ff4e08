/*
 * Builds an OnboardingBridgeImpl from an ApiService and a RegflowBrdige, both resolved from the
 * Koin scope that invokes this definition.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.onboarding.OnboardingBridgeImpl
import com.peltaza.app.regflow.constructor.RegflowBrdige
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object OnboardingBridgeFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * The holder is never read, so parameters given at injection are dropped.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder) =
        OnboardingBridgeImpl(
            apiService = scope.get(ApiService::class, null, null),
            regflowBridge = scope.get(RegflowBrdige::class, null, null),
        )
}
