/*
 * Immutable holder for one community member's id, name and avatar, each defaulting to null.
 */
package com.peltaza.app.community.entity

data class CommunityMemberEntity(
    val id: Long? = null,
    val name:String? = null,
    val avatar:String? = null
)
