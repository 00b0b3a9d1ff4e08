/*
 * Resolves an LSPromptDispatcher from the given Koin scope on every call, with no qualifier or
 * parameters passed to the lookup.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import com.peltaza.app.feature.streams.prompt.LSPromptDispatcher
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class LSPromptDispatcherProvider(
    private val scope: Scope,
    qualifier: Qualifier?,
    parameters: Function0<*>?
) : Function0<LSPromptDispatcher> {
    override fun invoke(): LSPromptDispatcher {
        return scope.get(LSPromptDispatcher::class, null, null)
    }
}
