/*
 * Koin scope DSL block that registers six factory objects as scoped definitions, so each type is
 * built once per scope instance and reused.
 */
package com.peltaza.app.feature.streams

import org.koin.dsl.ScopeDSL

val LiveStreamScopeDefinition: ScopeDSL.() -> Unit = {
    scoped(definition = RealtimeEventProviderFactory)
    scoped(definition = StreamDataHolderFactory)
    scoped(definition = LSPromptDispatcherFactory)
    scoped(definition = ViewerActionsFactory)
    scoped(definition = VersusInteractorFactory)
    scoped(definition = VersusActionsFactory)
}
