/*
 * Koin definition that creates the BlackListService implementation through the Retrofit instance
 * qualified as BaseRetrofit; profileModule keeps the result as a single built on first request.
 */
package com.peltaza.app.profile.data

import com.peltaza.app.blacklist.BlackListService
import com.peltaza.app.common.BaseRetrofit
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal val BlackListServiceDefinition: (Scope, ParametersHolder) -> BlackListService = { scope, _ ->
    scope.get<Retrofit>(qualifier = BaseRetrofit).create(BlackListService::class.java)
}
