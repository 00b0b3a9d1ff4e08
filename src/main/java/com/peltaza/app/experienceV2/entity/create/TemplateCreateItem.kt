/*
 * Holds a creation template in which every field is optional; isScratch defaults to false and
 * every other field to null.
 */
package com.peltaza.app.experienceV2.entity.create

data class TemplateCreateItem(
    val isScratch: Boolean? = false,
    val title: String? = null,
    val description: String? = null,
    val online: Int? = null,
    val type: Int? = null,
    val imageUrl: String? = null,
    val photoId: Int? = null,
    val category: String? = null,
)
