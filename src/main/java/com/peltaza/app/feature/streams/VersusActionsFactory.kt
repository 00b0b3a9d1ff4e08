package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.versus.VersusActions
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object VersusActionsFactory : (Scope, ParametersHolder) -> VersusActions {
    override fun invoke(p1: Scope, p2: ParametersHolder): VersusActions {
        // versusInteractor is resolved from p1 itself, unlike versusApi, which comes through
        // streamScope().
        return VersusActions(
            p1.streamScope().get(),
            p1.get(),
        )
    }
}
