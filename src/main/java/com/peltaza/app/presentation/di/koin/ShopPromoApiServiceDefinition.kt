/*
 * Supplies ShopPromoApiService to Koin. The scope's Retrofit under the BaseRetrofit qualifier
 * creates the interface, so requests share that Retrofit's base URL and client.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.data.remote.ShopPromoApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object ShopPromoApiServiceDefinition : Function2<Scope, ParametersHolder, ShopPromoApiService> {
    override fun invoke(scope: Scope, params: ParametersHolder): ShopPromoApiService {
        return scope.get<Retrofit>(BaseRetrofit).create(ShopPromoApiService::class.java)
    }
}
