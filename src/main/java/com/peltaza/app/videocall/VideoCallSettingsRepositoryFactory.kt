/*
 * Koin definition for the settings repository. It creates SettingsApi from the
 * BaseRetrofit-qualified Retrofit and wraps it in VideoCallSettingsRepositoryImpl. Because it is
 * registered as single, this runs once per Koin container, and every consumer shares the result.
 */
package com.peltaza.app.videocall

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.videocall.settings.SettingsApi
import com.peltaza.app.videocall.settings.VideoCallSettingsRepository
import com.peltaza.app.videocall.settings.VideoCallSettingsRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object VideoCallSettingsRepositoryFactory : (Scope, ParametersHolder) -> VideoCallSettingsRepository {
    override fun invoke(scope: Scope, parameters: ParametersHolder): VideoCallSettingsRepository {
        val api = scope.get<Retrofit>(BaseRetrofit).create(SettingsApi::class.java)
        return VideoCallSettingsRepositoryImpl(api)
    }
}
