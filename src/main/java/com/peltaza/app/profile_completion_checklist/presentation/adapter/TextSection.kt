/*
 * Row data that TextSectionVH.bind renders; completed and sectionKey are mutable, the rest fixed.
 */
package com.peltaza.app.profile_completion_checklist.presentation.adapter

data class TextSection(
    var completed: Boolean,
    var sectionKey: String,
    val sectionNumber: Int?,
    val title: String?,
    val description: String?,
    val percent: Int
)
