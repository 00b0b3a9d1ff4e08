/*
 * Creates a KashaDataBridgeImpl from an IBilling and an OwnerUserRepository, both fetched from the
 * Koin scope by class with no qualifier.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.billing.core.IBilling
import com.peltaza.app.feature.kasha.KashaDataBridgeImpl
import com.peltaza.app.owner.data.OwnerUserRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object KashaDataBridgeFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * The parameters in the holder are not consulted.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder) =
        KashaDataBridgeImpl(
            billing = scope.get(IBilling::class, null, null),
            userRepository = scope.get(OwnerUserRepository::class, null, null),
        )
}
