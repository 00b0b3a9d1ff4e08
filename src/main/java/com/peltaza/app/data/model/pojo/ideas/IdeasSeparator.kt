/*
 * Header record with a title and indicator settings, defaulting to off and 0.
 */
package com.peltaza.app.data.model.pojo.ideas

data class IdeasSeparator(
    val title: String,
    var isCircleIndicator: Boolean? = false,
    var indicatorsCount: Int? = 0
)
