/*
 * Removes gifts whose id is in the view model's `chosenGiftIds`. `find` returns the matching id,
 * and comparing it to the gift's own id gives false, so the gift is dropped.
 */
package com.peltaza.app.feature.streams.challenges

import androidx.arch.core.util.Function
import com.peltaza.app.gifts.entity.StreamGift

class SimpleGiftsMapper(private val model: LiveChallengeViewModel) : Function<Any?, Any?> {

    // Keeps only gifts not already chosen for a challenge
    override fun apply(gifts: Any?): List<StreamGift> {
        val list = gifts as List<StreamGift>

        return list
            .filter { gift ->
                model.chosenGiftIds.find { it == gift.id }?.let { giftId ->
                    giftId != gift.id
                } ?: true
            }
    }

}
