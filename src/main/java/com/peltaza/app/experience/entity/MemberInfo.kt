/*
 * Member record that implements ExperienceMemberInfo through id, memberId and ts, and adds a
 * memberType string.
 */
package com.peltaza.app.experience.entity

class MemberInfo(
    override val id: Long,
    val memberType: String,
    override val memberId: Long,
    override val ts: Long
) : ExperienceMemberInfo
