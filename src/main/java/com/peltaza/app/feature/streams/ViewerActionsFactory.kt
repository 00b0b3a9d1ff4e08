package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.data.ViewerActions
import com.peltaza.app.feature.streams.gifts.data.StreamGiftsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ViewerActionsFactory : (Scope, ParametersHolder) -> ViewerActions {
    override fun invoke(p1: Scope, p2: ParametersHolder): ViewerActions {
        // Built inline rather than resolved from Koin, so each ViewerActions gets its own
        // repository.
        val streamGiftsRepository = StreamGiftsRepository(
            p1.get(),
            p1.get(),
        )
        // streamApi comes through streamScope(); liveTalkApi is resolved directly from p1.
        return ViewerActions(
            p1.streamScope().get(),
            p1.get(),
            streamGiftsRepository,
        )
    }
}
