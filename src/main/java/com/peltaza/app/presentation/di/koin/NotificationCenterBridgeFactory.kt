/*
 * Wraps the UnblurService resolved from the Koin scope in a new NotificationCenterBridgeImpl on
 * each call and ignores any runtime parameters passed in the holder.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.util.featureConsumeService.impl.UnblurService
import com.peltaza.app.notificationcenter.NotificationCenterBridgeImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NotificationCenterBridgeFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, holder: ParametersHolder) =
        NotificationCenterBridgeImpl(
            unblurService = scope.get(UnblurService::class, null, null),
        )
}
