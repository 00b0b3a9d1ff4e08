/*
 * Creates a SettingsInteractor from three collaborators looked up in the calling Koin scope. As a
 * function object it can be passed straight in as a Koin definition.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.domain.SettingsInteractor
import com.peltaza.app.owner.data.OwnerSettings
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SettingsInteractorFactory : (Scope, ParametersHolder) -> SettingsInteractor {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): SettingsInteractor {
        // Lookups happen on every invocation, so how long instances live depends on how this
        // definition is registered.
        return SettingsInteractor(
            apiService = scope.get<ApiService>(),
            preferencesHelper = scope.get<PreferencesHelper>(),
            ownerSettings = scope.get<OwnerSettings>()
        )
    }
}
