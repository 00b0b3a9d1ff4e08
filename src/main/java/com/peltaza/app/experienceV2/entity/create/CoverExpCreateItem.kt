/*
 * Holds a cover step title, with optional description and good/bad image lists.
 */
package com.peltaza.app.experienceV2.entity.create

data class CoverExpCreateItem(
    val title: String,
    val description: String? = null,
    val goodImages: List<String>? = null,
    val badImages: List<String>? = null,
)
