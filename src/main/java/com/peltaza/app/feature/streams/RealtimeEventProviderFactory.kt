package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.data.RealtimeEventProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RealtimeEventProviderFactory : (Scope, ParametersHolder) -> RealtimeEventProvider {
    override fun invoke(p1: Scope, p2: ParametersHolder): RealtimeEventProvider {
        // The StreamDataHolder comes through streamScope(), but liveStreamBridge is resolved
        // directly from p1.
        return RealtimeEventProvider(
            p1.streamScope().get(),
            p1.get()
        )
    }
}
