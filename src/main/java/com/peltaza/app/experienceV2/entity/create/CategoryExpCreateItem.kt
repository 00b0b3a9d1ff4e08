/*
 * Holds one selectable category for creation, with an emoji and a preselection flag.
 */
package com.peltaza.app.experienceV2.entity.create

data class CategoryExpCreateItem(
    val id: Int,
    val title: String,
    val emoji: String,
    val preselected: Boolean,
)
