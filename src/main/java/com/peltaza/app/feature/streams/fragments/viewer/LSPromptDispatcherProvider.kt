/*
 * Fetches an LSPromptDispatcher from the given Koin scope each time it is invoked, with the type
 * taken from the return type.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import com.peltaza.app.feature.streams.prompt.LSPromptDispatcher

import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class LSPromptDispatcherProvider(
    private val scope: Scope,
    qualifier: Qualifier?,
    function: Function0<Any>?
) : () -> LSPromptDispatcher {
    override fun invoke(): LSPromptDispatcher {
        return scope.get()
    }
}
