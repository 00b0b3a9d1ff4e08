/*
 * Holds one icebreaker as a nullable id and text value pair.
 */
package com.peltaza.app.experienceV2.entity.page

data class ExperienceIcebreakerEntity(
    val id: Int? = null,
    val value: String? = null
)
