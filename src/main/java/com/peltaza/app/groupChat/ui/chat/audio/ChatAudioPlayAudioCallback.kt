package com.peltaza.app.groupchat.ui.chat.audio

import com.peltaza.app.groupchat.entity.AudioMessageChatAttach

/**
 * Marks the audio message as no longer playing in the chat items
 */
class ChatAudioPlayAudioCallback(
    private val controller: ChatAudioController
) : (AudioMessageChatAttach) -> Unit {
    /**
     * Only the item flag changes; the player and its state LiveData stay as they are.
     */
    override fun invoke(audioMessage: AudioMessageChatAttach) {
        controller.updateIsPlayingAudio(isPlaying = false, audioMessage)
    }
}
