/*
 * Creates a CommunityBridgeImpl whose one dependency, the InAppNotificationCenter, is taken from
 * the Koin scope doing the resolution.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.community.CommunityBridgeImpl
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CommunityBridgeFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * The holder is never read, so any parameters supplied at resolution are ignored.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder) =
        CommunityBridgeImpl(
            inAppNotificationCenter = scope.get(InAppNotificationCenter::class, null, null),
        )
}
