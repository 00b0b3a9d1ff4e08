/*
 * Header piece with a title, image, description, a timerTs timestamp and its own status.
 */
package com.peltaza.app.stream.components.contest.entity

data class ContestHeader(
    val title: String,
    val image: String,
    val description: String,
    val timerTs: Long,
    val status: ContestStatus
) : Contest()
