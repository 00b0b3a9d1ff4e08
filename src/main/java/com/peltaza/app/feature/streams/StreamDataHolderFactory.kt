package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.data.StreamDataHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StreamDataHolderFactory : (Scope, ParametersHolder) -> StreamDataHolder {
    override fun invoke(p1: Scope, p2: ParametersHolder): StreamDataHolder {
        // Needs only liveStreamBridge, resolved from p1; the passed parameters are ignored.
        return StreamDataHolder(
            p1.get()
        )
    }
}
