/*
 * Titled list of reward items, with a showDivider flag carried beside them.
 */
package com.peltaza.app.stream.components.contest.entity

data class ContestRewards(
    val title: String,
    val rewards: List<ContestRewardsItem>,
    val showDivider: Boolean
) : Contest()
