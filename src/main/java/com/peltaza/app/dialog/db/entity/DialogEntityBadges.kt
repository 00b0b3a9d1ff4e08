/*
 * Wraps a list of Badge values so a dialog can carry them.
 */
package com.peltaza.app.dialog.db.entity

import com.peltaza.app.badge.Badge

data class DialogEntityBadges(
    val badges: List<Badge>
)
