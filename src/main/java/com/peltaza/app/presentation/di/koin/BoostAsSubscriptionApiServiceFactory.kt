/*
 * Produces the subscription API client by letting Retrofit generate an implementation of the
 * BoostAsSubscriptionApiService interface.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.boost.subscription.domain.BoostAsSubscriptionApiService
import com.peltaza.app.common.BaseRetrofit
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object BoostAsSubscriptionApiServiceFactory : Function2<Scope, ParametersHolder, BoostAsSubscriptionApiService> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BoostAsSubscriptionApiService {
        // The BaseRetrofit qualifier selects which Retrofit definition is used; without it Koin
        // would look for an unqualified Retrofit.
        return scope.get<Retrofit>(BaseRetrofit).create(BoostAsSubscriptionApiService::class.java)
    }
}
