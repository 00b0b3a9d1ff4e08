/*
 * Date list item with a random Long id by default and optional timestamp.
 */
package com.peltaza.app.groupchat.entity

import kotlin.random.Random

data class ChatDateItemEntity(
    override val id: Long = Random.nextLong(),
    val ts: Long? = null
) : BaseChatItemEntity()
