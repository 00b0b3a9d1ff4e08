/*
 * Pairs an optional user with an optional Long ts, both defaulting to null.
 */
package com.peltaza.app.experienceV2.entity.page

import com.peltaza.app.common.data.model.SimpleUser

data class ExperienceUserEntity(
    val user: SimpleUser? = null,
    val ts: Long? =null
)
