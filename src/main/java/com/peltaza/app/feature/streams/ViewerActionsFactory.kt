/*
 * Koin definition function that builds ViewerActions with a StreamGiftsRepository it constructs
 * itself rather than resolving from Koin.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.data.ViewerActions
import com.peltaza.app.feature.streams.gifts.data.StreamGiftsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ViewerActionsFactory : (Scope, ParametersHolder) -> ViewerActions {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewerActions {
        // Made on each invoke and never registered, so only this ViewerActions holds it; both
        // arguments come from scope.
        val streamGiftsRepository = StreamGiftsRepository(
            scope.get(),
            scope.get(),
        )
        // streamApi comes through streamScope(); liveTalkApi is resolved directly from scope.
        return ViewerActions(
            scope.streamScope().get(),
            scope.get(),
            streamGiftsRepository,
        )
    }
}
