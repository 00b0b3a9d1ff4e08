/*
 * Wraps a flow of ids so that each collected id becomes a simple-like Liked state through
 * SimpleLikeEmitter.
 */
package com.peltaza.app.finder

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SimpleLikeFlow(
    private val source: Flow<Long>
) : Flow<FinderViewModel.FinderCardsUIState.Liked> {
    override suspend fun collect(collector: FlowCollector<FinderViewModel.FinderCardsUIState.Liked>) {
        source.collect(SimpleLikeEmitter(collector))
    }
}
