/*
 * Holds an experience draft in which every field is optional; createdId defaults to -1 and
 * fromTemplate to false. The two validators check only the lengths of title and description.
 */
package com.peltaza.app.experienceV2.entity.create

data class CreateExperienceItem(
    val title: String? = null,
    val description: String? = null,
    val online: Int? = null,
    val categoryId: Int? = null,
    val photoId: Long? = null,
    val tmpPhotoUrl: String? = null,
    val createdId: Long? = -1,
    val chatType: Int? = null,
    val fromTemplate: Boolean? = false,
) {
    /**
     * True only for a non-null title of 5 to 60 characters inclusive; for example, 4 characters
     * fail and 60 pass.
     */
    fun validateName(): Boolean {
        return title != null && title.isNotEmpty() && title.length >= 5 && title.length <= 60
    }

    /**
     * True only for a non-null description of 10 to 500 characters inclusive.
     */
    fun validateDescription(): Boolean {
        return description != null && description.isNotEmpty() && description.length >= 10 && description.length <= 500
    }
}
