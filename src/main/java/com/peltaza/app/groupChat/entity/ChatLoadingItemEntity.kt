/*
 * Loading chat item; a random default id keeps instances almost always distinct.
 */
package com.peltaza.app.groupchat.entity

import kotlin.random.Random

data class ChatLoadingItemEntity(
    override val id: Long = Random.nextLong()
) : BaseChatItemEntity()
