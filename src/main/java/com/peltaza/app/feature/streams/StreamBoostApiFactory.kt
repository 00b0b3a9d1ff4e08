/*
 * Koin definition function that builds the StreamBoostApi implementation from the Retrofit
 * instance registered under the BaseRetrofit qualifier.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.feature.streams.boost.remote.StreamBoostApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object StreamBoostApiFactory : (Scope, ParametersHolder) -> StreamBoostApi {
    override fun invoke(scope: Scope, params: ParametersHolder): StreamBoostApi {
        // Without the qualifier, Koin would look up an unqualified Retrofit definition instead.
        return scope.get<Retrofit>(qualifier = BaseRetrofit).create(StreamBoostApi::class.java)
    }
}
