package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.data.RealtimeEventProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RealtimeEventProviderFactory : (Scope, ParametersHolder) -> RealtimeEventProvider {
    override fun invoke(scope: Scope, params: ParametersHolder): RealtimeEventProvider {
        // The StreamDataHolder comes through streamScope(), but liveStreamBridge is resolved
        // directly from scope.
        return RealtimeEventProvider(
            scope.streamScope().get(),
            scope.get()
        )
    }
}
