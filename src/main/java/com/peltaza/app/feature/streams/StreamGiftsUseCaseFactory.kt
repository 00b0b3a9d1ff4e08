package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.gifts.StreamGiftsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StreamGiftsUseCaseFactory : (Scope, ParametersHolder) -> StreamGiftsUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): StreamGiftsUseCase {
        // All five dependencies come through scope.streamScope() instead of scope, so each must be
        // resolvable from there.
        return StreamGiftsUseCase(
            scope.streamScope().get(),
            scope.streamScope().get(),
            scope.streamScope().get(),
            scope.streamScope().get(),
            scope.streamScope().get(),
        )
    }
}
