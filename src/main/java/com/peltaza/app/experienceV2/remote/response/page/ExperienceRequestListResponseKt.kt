/*
 * Maps the request list response to one ExperienceUserEntity per entry, keeping order.
 */
package com.peltaza.app.experienceV2.remote.response.page

import com.peltaza.app.experienceV2.entity.page.ExperienceUserEntity
import com.peltaza.app.common.data.model.toUi

fun ExperienceRequestListResponse.toUi(): List<ExperienceUserEntity> {
    // A null list gives an empty list, and a null user still keeps its entry and ts.
    return this.list?.map {
        val user = it.user?.toUi()
        ExperienceUserEntity(
            user = user,
            ts = it.ts
        )
    } ?: listOf()
}
