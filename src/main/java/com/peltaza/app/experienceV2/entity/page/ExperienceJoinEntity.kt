/*
 * Pairs a required join status, typed by the join response, with an optional deeplink.
 */
package com.peltaza.app.experienceV2.entity.page

import com.peltaza.app.experienceV2.remote.response.JoinExperienceResponse.JoinExperienceStatus

data class ExperienceJoinEntity(
    val joinStatus: JoinExperienceStatus,
    val deeplink: String?
)
