/*
 * Contest piece that holds a title and an ordered list of rule strings.
 */
package com.peltaza.app.stream.components.contest.entity

data class ContestRules(
    val title: String,
    val rules: List<String>
) : Contest()
