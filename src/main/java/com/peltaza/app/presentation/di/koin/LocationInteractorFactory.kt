/*
 * Builds a LocationInteractor for Koin by resolving its ApiService from the calling scope. The
 * injection parameters passed in are never read.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.domain.LocationInteractor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LocationInteractorFactory : (Scope, ParametersHolder) -> LocationInteractor {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): LocationInteractor {
        return LocationInteractor(
            mApiService = scope.get<ApiService>()
        )
    }
}
