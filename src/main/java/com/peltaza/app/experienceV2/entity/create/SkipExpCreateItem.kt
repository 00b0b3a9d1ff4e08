/*
 * Holds an optional id and title, both null by default.
 */
package com.peltaza.app.experienceV2.entity.create

data class SkipExpCreateItem(
    val id: Long? = null,
    val title: String? = null
)
