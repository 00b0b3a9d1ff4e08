/*
 * Immutable form state for a new experience; every field is nullable, and userId and coverId
 * default to -1.
 */
package com.peltaza.app.experience.ui.create

data class ExperienceCreateState(
    val id: Int? = 0,
    val title: String? = "",
    val userId: Long? = -1,
    val description: String? = "",
    val online: Boolean? = true,
    val coverUrl: String? = "",
    val coverId: Int? = -1
)
