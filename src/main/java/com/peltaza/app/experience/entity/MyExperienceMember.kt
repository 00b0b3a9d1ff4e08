/*
 * Joins a MyExperienceMemberInfo record with its SimpleUser, forming one member entry.
 */
package com.peltaza.app.experience.entity

import com.peltaza.app.common.data.model.SimpleUser

data class MyExperienceMember(
    val memberIfo: MyExperienceMemberInfo,
    val user: SimpleUser
)
