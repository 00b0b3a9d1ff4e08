/*
 * Models a visitor entry; the primary constructor gives no defaults, so every value must be
 * passed.
 */
package com.peltaza.app.notificationcenter.entity.visitors

data class NotificationVisitorEntity(
    val id: Long?,
    val userId: Long?,
    val name: String?,
    val image: String?,
    val blur: Boolean?,
    val status: NotificationVisitorStatusEntity?,
    val badge: NotificationVisitorBadgeEntity?,
) {
    /**
     * The no-argument constructor sets blur to false instead of null; all other properties are
     * null.
     */
    constructor() : this(
        id = null,
        userId = null,
        name = null,
        image = null,
        blur = false,
        status = null,
        badge = null,
    )
}
