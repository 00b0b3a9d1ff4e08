package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.versus.VersusInteractor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object VersusInteractorFactory : (Scope, ParametersHolder) -> VersusInteractor {
    override fun invoke(p1: Scope, p2: ParametersHolder): VersusInteractor {
        // versusApi and streamDataHolder come through streamScope(); repository is resolved
        // directly from p1.
        return VersusInteractor(
            p1.streamScope().get(),
            p1.get(),
            p1.streamScope().get(),
        )
    }
}
