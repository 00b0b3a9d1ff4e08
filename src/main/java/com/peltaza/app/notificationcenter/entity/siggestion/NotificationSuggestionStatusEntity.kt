/*
 * Text and color pair for a suggestion's status, both defaulting to null.
 */
package com.peltaza.app.notificationcenter.entity.siggestion

data class NotificationSuggestionStatusEntity(
    val text: String? = null,

    val color: String? = null,
)
