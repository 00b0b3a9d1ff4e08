/*
 * One received gift with its sender's details. createdTs is also the key MeGiftsPagingSource uses
 * for the next page.
 */
package com.peltaza.app.gifts.entity

data class MeGiftEntity(
    val id: Int,
    val imageUrl: String,
    val comboCount: Int,
    val createdTs: Long,
    val userId: Long,
    val userName: String,
    val userAvatar: String,
    val isUserOnline: Boolean
)
