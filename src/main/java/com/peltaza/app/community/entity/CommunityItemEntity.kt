/*
 * Immutable holder for one community's fields; all are nullable with null defaults, except
 * isJoined, which defaults to false.
 */
package com.peltaza.app.community.entity

data class CommunityItemEntity(
    val id: Long? = null,

    val title: String? = null,

    val subTitle: String? = null,

    val image: String? = null,

    val isJoined: Boolean? = false,

    val joinsCount: Int? = null,

    val createCount: Int? = null,

    val availableCount: Int? = null,

    val tutorial: Int? = null
)
