/*
 * Immutable holder for one community chat's fields; each may be null and defaults to null, except
 * isPinned, which defaults to false.
 */
package com.peltaza.app.community.entity

import com.peltaza.app.common.data.model.SimpleUser

data class CommunityChatEntity(

    val id: Long? = null,

    val title: String? = null,

    val count: Int? = null,

    val readTime: Long? = null,

    val ts: Long? = null,

    val lastMessage: String? = null,

    val type: Int? = null,

    val infoLabel: String? = null,

    val isPinned : Boolean? = false,

    val users: List<SimpleUser>? = null,
)
