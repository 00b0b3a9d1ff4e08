/*
 * A chat message item with text, timestamp, type, owner code, optional attach and user.
 */
package com.peltaza.app.groupchat.entity

import com.peltaza.app.common.data.model.SimpleUser

data class ChatItemEntity(
    override val id: Long,
    val message: String,
    val ts: Long,
    val type: Int,
    val owner: Int,

    val attach: ChatItemAttach? = null,
    val user: SimpleUser? = null
) : BaseChatItemEntity() {

    /**
     * Only owner code 1 counts as own; 0 or 2 do not.
     */
    val isOwn: Boolean
        get() = owner == 1
}
