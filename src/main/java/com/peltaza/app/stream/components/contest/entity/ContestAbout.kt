/*
 * Contest piece that pairs a title with a date kept as text.
 */
package com.peltaza.app.stream.components.contest.entity

data class ContestAbout(
    val title: String,
    val date: String
) : Contest()
