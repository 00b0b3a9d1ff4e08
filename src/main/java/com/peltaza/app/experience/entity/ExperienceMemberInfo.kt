package com.peltaza.app.experience.entity

/**
 * A row of the experience_users table: what [MemberInfo] (members of an experience) and
 * [MyExperienceMemberInfo] (members of my own experience) share, so the dao stores both.
 */
interface ExperienceMemberInfo {
    val id: Long
    val memberId: Long
    val ts: Long
}
