/*
 * Immutable filter option; changing selection means copying with a new isSelected.
 */
package com.peltaza.app.liveconnect.entity

data class LiveConnectFilterItemEntity(
    val id: Int,
    val title: String,
    val isSelected: Boolean
)
