/*
 * Closed set of interest list entries: a section title with its selected count, a section grouping
 * items by key, and selectable items.
 */
package com.peltaza.app.profileinterests.entity

sealed class InterestEntity {
    data class InterestSectionTitle(val title: String, val sectionKey: String, val selectedCount: Int) : InterestEntity()
    data class InterestSection(val sectionKey: String, val items: List<InterestSectionItem>) :  InterestEntity()
    data class InterestSectionItem(val id: Long, val icon: String, val title: String, val selected: Boolean) :  InterestEntity()
}
