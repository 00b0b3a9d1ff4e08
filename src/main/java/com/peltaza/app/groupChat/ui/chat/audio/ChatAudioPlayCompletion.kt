/*
 * Runs when one voice message finishes: it reports that message through the callback first, then
 * closes the controller's player.
 */
package com.peltaza.app.groupchat.ui.chat.audio

import com.peltaza.app.groupchat.entity.AudioMessageChatAttach

class ChatAudioPlayCompletion(
    private val onListenedCallback: (audioMessage: AudioMessageChatAttach) -> Unit,
    private val audioMessage: AudioMessageChatAttach,
    private val controller: ChatAudioController
) : () -> Unit {
    override fun invoke() {
        onListenedCallback(audioMessage)
        controller.close()
    }
}
