/*
 * Models one suggestion; each property defaults to null, so a no-argument instance is possible.
 */
package com.peltaza.app.notificationcenter.entity.siggestion

data class NotificationSuggestionEntity(
    val id: Long? = null,

    val name: String? = null,

    val image: String? = null,

    val status: NotificationSuggestionStatusEntity? = null,
)
