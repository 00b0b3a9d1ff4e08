package com.peltaza.app.experience.entity

/**
 * A data class, so equality and copy() cover all four fields.
 */
data class MyExperienceMemberInfo(
    val id: Long,
    val status: Int,
    val memberId: Long,
    val ts: Long
)
