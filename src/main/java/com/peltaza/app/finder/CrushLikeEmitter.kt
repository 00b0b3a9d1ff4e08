/*
 * Adapts a stream of ids into Liked states: each id received is forwarded to the wrapped collector
 * as a crush-type like.
 */
package com.peltaza.app.finder

import kotlinx.coroutines.flow.FlowCollector

class CrushLikeEmitter(
    private val collector: FlowCollector<FinderViewModel.FinderCardsUIState.Liked>
) : FlowCollector<Long> {

    override suspend fun emit(value: Long) {
        collector.emit(
            FinderViewModel.FinderCardsUIState.Liked(
                value,
                FinderViewModel.FinderLikeConfig.FinderCrushLike
            )
        )
    }
}
