/*
 * Contest piece that wraps LeaderBoardInfo with a title and its contest id.
 */
package com.peltaza.app.stream.components.contest.entity

import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo

data class ContestLeaderBoard(
    val contestId: Long,
    val title: String,
    val leaderBoard: LeaderBoardInfo
) : Contest()
