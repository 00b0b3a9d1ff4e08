package com.peltaza.app.feature.streams.challenges

import androidx.arch.core.util.Function
import com.peltaza.app.gifts.entity.StreamGift

class DisableLevelsMapper: Function<Any?, Any?> {
    override fun apply(inout: Any?): Any {
        val set = inout as List<StreamGift>

        // Returns copies with level 1, so no gift is locked by level; the input gifts are unchanged.
        return set.map { gift ->
            gift.copy(
                level = 1
            )

        }

    }


}
