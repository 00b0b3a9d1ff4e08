/*
 * Gathers one contest's status, header, about, rules, rewards and leaderboard, where the
 * leaderboard may be null.
 */
package com.peltaza.app.stream.components.contest.entity

data class ContestEntity(
    val id: Long,
    val alreadyJoined: Boolean,
    val status: ContestStatus,
    val header: ContestHeader,
    val about: ContestAbout,
    val rules: ContestRules,
    val rewards: ContestRewards,
    val leaderBoard: ContestLeaderBoard?
)
