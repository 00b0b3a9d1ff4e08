/*
 * Returns a new VideoCallBridgeAPP on each invoke without reading the Koin scope or the parameters
 * holder.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.videocall.VideoCallBridgeAPP
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object VideoCallBridgeFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, holder: ParametersHolder) =
        VideoCallBridgeAPP()
}
