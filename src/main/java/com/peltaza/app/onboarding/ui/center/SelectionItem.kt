/*
 * Immutable selectable entry with a numeric id, title and emoji, unselected unless set.
 */
package com.peltaza.app.onboarding.ui.center

data class SelectionItem(
    val id: Long,
    val title: String,
    val emoji: String,
    val isSelected: Boolean = false,
)
