/*
 * Builds a LiveStreamBridgeApp for Koin from five dependencies resolved in the calling scope and
 * ignores any passed parameters.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.CommonSettingsRepository
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.policy.PolicyUrlResolver
import com.peltaza.app.streams.LiveStreamBridgeApp
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LiveStreamBridgeAppFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // The OwnerUserRepository taken from the scope is passed under the name ownerRefresher.
        // scope.get throws if any of the five types lacks a definition.
        return LiveStreamBridgeApp(
            ownerSettings = scope.get<OwnerSettings>(),
            ownerRefresher = scope.get<OwnerUserRepository>(),
            preferencesHelper = scope.get<PreferencesHelper>(),
            policyUrlResolver = scope.get<PolicyUrlResolver>(),
            commonSettingsRepository = scope.get<CommonSettingsRepository>(),
        )
    }
}
