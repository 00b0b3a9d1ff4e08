/*
 * Pairs an optional leaderboard user with its optional category.
 */
package com.peltaza.app.leaderboard.data.db.entity

import androidx.annotation.Keep

@Keep
class LiveStreamUserWithCategory(
    val liveStreamUserEntity: LiveStreamUserEntity?=null,
    val category: LeaderBoardCategoryEntity? = null
)
