/*
 * Holds a recharge item's texts and dark and light icon strings.
 */
package com.peltaza.app.streamlevelsystem.me.entity

data class RechargeMeEntity(
    val title: String,
    val subtitle: String,
    val buttonText: String,
    val iconDark: String,
    val iconLight: String
) : BaseMeLevelEntity()
