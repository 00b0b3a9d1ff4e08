/*
 * Turns each upstream value, cast to FullProfileEntity, into a Buttons value for the wrapped
 * collector, and uses the entity's own buttons when it has them.
 */
package com.peltaza.app.profile.data.ui

import com.peltaza.app.profile.data.local.Buttons
import com.peltaza.app.profile.data.local.FullProfileEntity
import kotlinx.coroutines.flow.FlowCollector

class ButtonsCollector<T>(
    private val collector: FlowCollector<Buttons>,
    private val fragment: ProfileFragment
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val entity = value as FullProfileEntity
        collector.emit(
            // fallback buttons when the profile carries none
            entity.buttons ?: if (!fragment.viewModel.isOwner && !entity.info.inBlackList) {
                // When a non-owner views an unblocked ordinary profile, the first flag is set if
                // it is not yet liked, and the fifth if chat requests are allowed and no like came
                // back. Support or matched profiles set only the second flag. Owner or blacklisted
                // views set all flags false.
                if (!entity.info.support && !entity.matched)
                    Buttons(
                        !entity.liked,
                        false,
                        false,
                        false,
                        entity.info.chatRequestAllowed && !entity.likedMe
                    )
                else
                    Buttons(false, true, false, false, false)
            } else
                Buttons(false, false, false, false, false)
        )
    }
}
