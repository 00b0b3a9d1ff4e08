/*
 * One reward entry, whose count is held as a String rather than a number.
 */
package com.peltaza.app.stream.components.contest.entity

data class ContestRewardsItem(
    val title: String,
    val count: String,
    val featureId: String
)
