/*
 * Pairs an integer type code with a title and description for one create option.
 */
package com.peltaza.app.experienceV2.entity.create

data class TypeExpCreateItem(
    val type: Int,
    val title: String,
    val description: String
)
