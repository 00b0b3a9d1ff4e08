package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.versus.VersusInteractor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object VersusInteractorFactory : (Scope, ParametersHolder) -> VersusInteractor {
    override fun invoke(scope: Scope, params: ParametersHolder): VersusInteractor {
        // versusApi and streamDataHolder come through streamScope(); repository is resolved
        // directly from scope.
        return VersusInteractor(
            scope.streamScope().get(),
            scope.get(),
            scope.streamScope().get(),
        )
    }
}
