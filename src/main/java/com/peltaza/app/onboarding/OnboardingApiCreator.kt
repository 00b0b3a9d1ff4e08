/*
 * Koin definition for the onboarding network API: it resolves the Retrofit instance registered
 * under BaseRetrofit and creates an OnboardingApi proxy from it.
 */
package com.peltaza.app.onboarding

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.onboarding.api.OnboardingApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object OnboardingApiCreator:
    Function2<Scope, ParametersHolder, OnboardingApi> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): OnboardingApi {
            val retrofit: Retrofit = scope.get(BaseRetrofit)
            return retrofit.create(OnboardingApi::class.java)
        }
    }
