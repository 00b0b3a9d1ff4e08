/*
 * Supplies ApiService to Koin by asking the scope for the Retrofit registered under the
 * BaseRetrofit qualifier and creating the interface from it.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.data.remote.ApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object ApiServiceDefinition : Function2<Scope, ParametersHolder, ApiService> {
    override fun invoke(scope: Scope, params: ParametersHolder): ApiService {
        return scope.get<Retrofit>(BaseRetrofit).create(ApiService::class.java)
    }
}
