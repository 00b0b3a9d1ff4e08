package com.peltaza.app.leaderboard.data

import com.peltaza.app.feature.streams.remote.response.StreamersLeaderBoardResponse.StreamerLeaderBoardUser
import com.peltaza.app.leaderboard.data.db.entity.LiveStreamUserEntity

/**
 * The leaderboard row's user as stored in livestream_user_table; null when the row has no user or
 * the user fails validate() (no id, name or avatar), so callers drop it.
 */
fun StreamerLeaderBoardUser.toLiveStreamUserEntity(): LiveStreamUserEntity? {
    val user = user ?: return null
    if (!user.validate()) return null
    return LiveStreamUserEntity(
        id = user.id,
        name = user.name.orEmpty(),
        avatarUrl = user.avatar?.imagePlease().orEmpty(),
        genderValue = user.genderValue,
        followed = user.followed ?: false,
        diamonds = diamonds ?: user.diamonds?.toLong() ?: 0L,
        coins = coins ?: 0L,
        isHighRoller = user.isHighRoller,
        versusWins = user.versusWins,
        isOnline = user.isOnline,
        level = user.level,
        isOnLiveStream = user.streamId != null && user.streamId != 0L,
        streamId = user.streamId,
        isVip = user.isVip
    )
}
