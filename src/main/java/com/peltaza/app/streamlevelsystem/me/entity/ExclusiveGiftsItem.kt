/*
 * Plain data for one gift: an id, icon, title and active flag. It does not extend
 * BaseMeLevelEntity.
 */
package com.peltaza.app.streamlevelsystem.me.entity

data class ExclusiveGiftsItem(
    val id: Long,
    val icon: String,
    val isActive: Boolean,
    val title: String
)
