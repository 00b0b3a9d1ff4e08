/*
 * Predicate that is true only for ChatEmptyItemEntity instances.
 */
package com.peltaza.app.groupchat.ui

import com.peltaza.app.groupchat.entity.BaseChatItemEntity
import com.peltaza.app.groupchat.entity.ChatEmptyItemEntity

internal object ChatEmptyItemFilter : (BaseChatItemEntity) -> Boolean {
    override fun invoke(entity: BaseChatItemEntity): Boolean = entity is ChatEmptyItemEntity
}
