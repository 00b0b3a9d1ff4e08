/*
 * Constructs a MeLevelStatisticBridgeImpl from a PreferencesHelper and an OwnerUserRepository
 * resolved through the given Koin scope.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.ui.fragments.me.level.MeLevelStatisticBridgeImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MeLevelStatisticBridgeFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * The repository fills the ownerRefresher argument, and the parameters holder plays no part in
     * building the bridge.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder) =
        MeLevelStatisticBridgeImpl(
            preferencesHelper = scope.get(PreferencesHelper::class, null, null),
            ownerRefresher = scope.get(OwnerUserRepository::class, null, null),
        )
}
