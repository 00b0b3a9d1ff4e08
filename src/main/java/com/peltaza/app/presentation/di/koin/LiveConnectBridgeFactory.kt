/*
 * Creates a LiveConnectBridgeImpl with an OwnerUserRepository and an InAppNotificationCenter taken
 * from the Koin scope; if either has no definition, resolution throws before the bridge exists.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.liveConnect.LiveConnectBridgeImpl
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LiveConnectBridgeFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, holder: ParametersHolder) =
        LiveConnectBridgeImpl(
            ownerRepository = scope.get(OwnerUserRepository::class, null, null),
            inAppNotificationCenter = scope.get(InAppNotificationCenter::class, null, null),
        )
}
