package com.peltaza.app.feature.streams

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.feature.streams.remote.StreamCommentsApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object StreamCommentsApiFactory : (Scope, ParametersHolder) -> StreamCommentsApi {
    override fun invoke(p1: Scope, p2: ParametersHolder): StreamCommentsApi {
        // Uses the Retrofit qualified as BaseRetrofit; create() builds a new proxy on every call.
        return p1.get<Retrofit>(qualifier = BaseRetrofit).create(StreamCommentsApi::class.java)
    }

}
