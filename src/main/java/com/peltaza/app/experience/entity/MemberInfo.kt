package com.peltaza.app.experience.entity

/**
 * A plain class, so instances compare by identity, not by field values.
 */
class MemberInfo(
    val id: Long,
    val memberType: String,
    val memberId: Long,
    val ts: Long
)
