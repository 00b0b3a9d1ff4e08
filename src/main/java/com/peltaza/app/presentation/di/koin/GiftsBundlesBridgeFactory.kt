package com.peltaza.app.presentation.di.koin

import com.peltaza.app.feature.streams.LiveStreamBridge
import com.peltaza.app.gifts.GiftsBundlesBridge
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GiftsBundlesBridgeFactory : Function2<Scope, ParametersHolder, Any> {
    // Gift bundles are served by the registered live stream bridge.
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // The cast throws ClassCastException at resolution if the registered LiveStreamBridge does
        // not also implement GiftsBundlesBridge.
        return scope.get<LiveStreamBridge>() as GiftsBundlesBridge
    }
}
