/*
 * Unread marker chat item with optional ts and a random default id.
 */
package com.peltaza.app.groupchat.entity

import kotlin.random.Random

data class ChatUnreadItemEntity(
    override val id: Long = Random.nextLong(),
    val ts: Long? = null
) : BaseChatItemEntity()
