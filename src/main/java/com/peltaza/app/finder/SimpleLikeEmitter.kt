/*
 * Adapts a stream of ids into Liked states. Each id is forwarded to the wrapped collector as a
 * simple like, tagged with the "click" source and the LIKE1 button type.
 */
package com.peltaza.app.finder

import com.peltaza.app.profile.data.local.ProfileButtonType
import kotlinx.coroutines.flow.FlowCollector

class SimpleLikeEmitter(
    private val collector: FlowCollector<FinderViewModel.FinderCardsUIState.Liked>
) : FlowCollector<Long> {

    override suspend fun emit(value: Long) {
        collector.emit(
            FinderViewModel.FinderCardsUIState.Liked(
                value,
                FinderViewModel.FinderLikeConfig.FinderSimpleLike(
                    "click",
                    ProfileButtonType.LIKE1
                )
            )
        )
    }
}
