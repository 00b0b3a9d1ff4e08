package com.peltaza.app.feature.streams.data

import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.entity.LiveStreamUserData
import com.peltaza.app.feature.streams.entity.TopGifterData
import com.peltaza.app.feature.streams.remote.response.StreamUserResponse

/**
 * A stream user as the screens show it; null when the response fails validate() (no id, name or
 * avatar), so callers drop that user.
 */
fun StreamUserResponse.toStreamUser(): LiveStreamUser? {
    if (!validate()) return null
    return LiveStreamUser(
        user = SimpleUser(
            id,
            name.orEmpty(),
            avatar?.imagePlease().orEmpty(),
            Gender.values().find { it.type == genderValue } ?: Gender.NONE,
            isOnline
        ),
        followed = followed,
        diamonds = diamonds ?: 0,
        isHighRoller = isHighRoller ?: false,
        versusWins = versusWins,
        level = level ?: 1,
        additionalData = LiveStreamUserData(additionalData?.topGifter?.let { TopGifterData(it.rank, it.type) }),
        isVip = isVip,
    )
}
