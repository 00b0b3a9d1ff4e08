/*
 * Koin definition function that creates a new LSPromptDispatcher per call, using nothing from the
 * scope or parameters.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.prompt.LSPromptDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LSPromptDispatcherFactory : (Scope, ParametersHolder) -> LSPromptDispatcher {
    override fun invoke(scope: Scope, params: ParametersHolder): LSPromptDispatcher {
        return LSPromptDispatcher()
    }
}
