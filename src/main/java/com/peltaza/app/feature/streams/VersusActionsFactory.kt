package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.versus.VersusActions
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object VersusActionsFactory : (Scope, ParametersHolder) -> VersusActions {
    override fun invoke(scope: Scope, params: ParametersHolder): VersusActions {
        // versusInteractor is resolved from scope itself, unlike versusApi, which comes through
        // streamScope().
        return VersusActions(
            scope.streamScope().get(),
            scope.get(),
        )
    }
}
