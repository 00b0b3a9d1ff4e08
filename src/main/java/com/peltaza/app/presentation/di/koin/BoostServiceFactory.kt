/*
 * Creates the BoostService API client: the Retrofit instance registered under the BaseRetrofit
 * qualifier generates an implementation of the interface on each call.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.boost.domain.BoostService
import com.peltaza.app.common.BaseRetrofit
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object BoostServiceFactory :
    Function2<Scope, ParametersHolder, BoostService> {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder,
    ): BoostService {
        return scope.get<Retrofit>(BaseRetrofit)
            .create(BoostService::class.java)
    }
}
