package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.gifts.StreamGiftsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StreamGiftsUseCaseFactory : (Scope, ParametersHolder) -> StreamGiftsUseCase {
    override fun invoke(p1: Scope, p2: ParametersHolder): StreamGiftsUseCase {
        // All five dependencies come through p1.streamScope() instead of p1, so each must be
        // resolvable from there.
        return StreamGiftsUseCase(
            p1.streamScope().get(),
            p1.streamScope().get(),
            p1.streamScope().get(),
            p1.streamScope().get(),
            p1.streamScope().get(),
        )
    }
}
