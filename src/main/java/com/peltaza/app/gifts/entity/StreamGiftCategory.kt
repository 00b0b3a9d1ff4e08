/*
 * Gift category identified by id, with name and ordering value.
 */
package com.peltaza.app.gifts.entity

data class StreamGiftCategory(
    val id: Long,
    val name: String,
    val order: Int
)
