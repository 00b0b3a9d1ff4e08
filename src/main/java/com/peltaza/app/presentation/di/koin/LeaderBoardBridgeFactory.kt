/*
 * Builds a LeaderBoardBridgeImpl from the Koin scope, resolving an OwnerUserRepository, an
 * OwnerSettings and a PreferencesHelper in that order.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.profile.LeaderBoardBridgeImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LeaderBoardBridgeFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * The OwnerUserRepository instance goes in under the ownerRefresher parameter name, so that
     * parameter's type must accept it; the holder is ignored.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder) =
        LeaderBoardBridgeImpl(
            ownerRefresher = scope.get(OwnerUserRepository::class, null, null),
            ownerSettings = scope.get(OwnerSettings::class, null, null),
            preferencesHelper = scope.get(PreferencesHelper::class, null, null),
        )
}
