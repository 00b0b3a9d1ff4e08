/*
 * Describes a request to scroll the chat to a list position.
 */
package com.peltaza.app.groupchat.ui

sealed class ChatScrollActionState {
    data class ScrollTo(
        @JvmField
        val position: Int,
        @JvmField
        val animate: Boolean?
    ) : ChatScrollActionState()
}
