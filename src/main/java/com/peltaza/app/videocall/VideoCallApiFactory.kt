/*
 * Koin definition that creates VideoCallApi as a Retrofit service from the Retrofit registered
 * under the BaseRetrofit qualifier. The parameters are ignored.
 */
package com.peltaza.app.videocall

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.videocall.remote.VideoCallApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object VideoCallApiFactory : (Scope, ParametersHolder) -> VideoCallApi {
    override fun invoke(scope: Scope, parameters: ParametersHolder): VideoCallApi {
        return scope.get<Retrofit>(BaseRetrofit).create(VideoCallApi::class.java)
    }
}
