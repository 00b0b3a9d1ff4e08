/*
 * Empty-state list item; each instance gets a random id by default.
 */
package com.peltaza.app.groupchat.entity

import kotlin.random.Random

data class ChatEmptyItemEntity(
    override val id: Long = Random.nextLong()
) : BaseChatItemEntity()
