/*
 * Joins a MemberInfo record with the SimpleUser it refers to, forming one member entry.
 */
package com.peltaza.app.experience.entity

import com.peltaza.app.common.data.model.SimpleUser

data class ExperienceMember(
    val memberIfo: MemberInfo,
    val user: SimpleUser
)
