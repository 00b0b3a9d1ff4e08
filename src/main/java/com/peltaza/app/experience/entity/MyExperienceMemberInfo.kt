/*
 * Implements ExperienceMemberInfo with id, memberId and ts, adds an integer status, and compares
 * equality across all four fields.
 */
package com.peltaza.app.experience.entity

data class MyExperienceMemberInfo(
    override val id: Long,
    val status: Int,
    override val memberId: Long,
    override val ts: Long
) : ExperienceMemberInfo
