/*
 * Koin definition function that turns the BaseRetrofit-qualified Retrofit instance into a
 * StreamCommentsApi implementation.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.feature.streams.remote.StreamCommentsApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object StreamCommentsApiFactory : (Scope, ParametersHolder) -> StreamCommentsApi {
    override fun invoke(scope: Scope, params: ParametersHolder): StreamCommentsApi {
        // The qualifier picks which Retrofit definition is used; an unqualified lookup would
        // resolve a different one.
        return scope.get<Retrofit>(qualifier = BaseRetrofit).create(StreamCommentsApi::class.java)
    }

}
