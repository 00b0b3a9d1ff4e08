package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.data.StreamDataHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StreamDataHolderFactory : (Scope, ParametersHolder) -> StreamDataHolder {
    override fun invoke(scope: Scope, params: ParametersHolder): StreamDataHolder {
        // Needs only liveStreamBridge, resolved from scope; the passed parameters are ignored.
        return StreamDataHolder(
            scope.get()
        )
    }
}
