package com.peltaza.app.leaderboard.data

import com.peltaza.app.leaderboard.data.db.entity.LiveStreamUserWithCategory
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo

/**
 * A stored leaderboard row as a list item: the user's fields with the category row's score, index
 * and chat button. Missing fields get the same defaults as the profile rows.
 */
fun LiveStreamUserWithCategory.toLeaderBoardInfo(): LeaderBoardInfo.Item {
    val user = liveStreamUserEntity
    return LeaderBoardInfo.Item.LeaderBoardUser(
        id = user?.id ?: -1L,
        name = user?.name ?: "",
        avatarUrl = user?.avatarUrl ?: "",
        score = category?.score ?: 0L,
        isOnline = user?.isOnline ?: false,
        genderValue = user?.genderValue ?: 0,
        followed = user?.followed,
        countOfWins = user?.versusWins,
        giftIcon = user?.giftIcon,
        orderPosition = category?.index,
        level = user?.level ?: 1,
        chatButton = category?.chatButton ?: false,
        isOnLiveStream = user?.isOnLiveStream,
        isVip = user?.isVip,
        streamId = user?.streamId
    )
}
