/*
 * Groups an experience, its icebreaker list and a tutorial code, all nullable.
 */
package com.peltaza.app.experienceV2.entity.page

data class ExperiencePageEntity(
    val experience: ExperienceEntity? = null,
    val icebreakers: List<ExperienceIcebreakerEntity>? = null,
    val tutorial: Int? = null
)
