/*
 * Tracks one voice message at a time and mirrors its state in two places: chatAudioPlayerLiveData
 * holds the player state (closed, paused, playing), and the matching chat item in the view model's
 * chatItemsLiveData gets its isPlaying flag. playAudio is the entry point. Tapping the message
 * already loaded toggles pause and resume. Any other tap closes the current message and plays the
 * new one with a completion that clears its flag and closes the player again.
 */
package com.peltaza.app.groupchat.ui.chat.audio

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.groupchat.entity.AudioMessageChatAttach
import com.peltaza.app.groupchat.entity.BaseChatItemEntity
import com.peltaza.app.groupchat.entity.ChatItemEntity
import com.peltaza.app.groupchat.entity.asAudioAttach
import com.peltaza.app.groupchat.ui.GroupChatViewModel

class ChatAudioController(
    val viewModel: GroupChatViewModel
) {

    /**
     * True from pause until the next resume.
     */
    var inOnPause = false
    val chatAudioPlayerLiveData: MutableLiveData<ChatAudioPlayerState> = MutableLiveData(ChatAudioPlayerState.OnCloseState)
    var audioPlayer = ChatAudioPlayer(viewModel.viewModelScope)

    fun close() {
        // Read before stop() so the flag of the message that was playing is cleared.
        val playingAudioAttach = audioPlayer.currentPlayingAudio
        playingAudioAttach?.apply {
            updateIsPlayingAudio(false, this)
        }
        chatAudioPlayerLiveData.value = ChatAudioPlayerState.OnCloseState
        audioPlayer.stop()
    }

    fun pause() {
        inOnPause = true
        // Only the player call is guarded, so the item flag and the paused state are set even when
        // nothing is actually playing.
        if (audioPlayer.currentPlayingAudio != null && audioPlayer.mediaPlayer.isPlaying) {
            audioPlayer.mediaPlayer.pause()
        }
        val playingAudioAttach = audioPlayer.currentPlayingAudio
        playingAudioAttach?.apply {
            updateIsPlayingAudio(false, this)
        }
        chatAudioPlayerLiveData.value = ChatAudioPlayerState.OnPauseState
    }

    fun resume() {
        chatAudioPlayerLiveData.value = ChatAudioPlayerState.OnPlayState
        audioPlayer.mediaPlayer.start()
        inOnPause = false
        val playingAudioAttach = audioPlayer.currentPlayingAudio
        playingAudioAttach?.apply {
            updateIsPlayingAudio(true, this)
        }
    }

    /**
     * The play button of a voice message: pauses or resumes the message being played, or closes it and
     * plays this one. When playback ends the message is reported as no longer playing and the player closes.
     */
    fun playAudio(audioChatAttach: AudioMessageChatAttach) {
        val current = audioPlayer.currentPlayingAudio
        // Toggle only when the same message is loaded and not closed. For example, tapping A while
        // it plays pauses it, and a second tap resumes it. Once A has finished and closed, tapping
        // A starts it from scratch.
        if (current != null && current.id == audioChatAttach.id &&
            chatAudioPlayerLiveData.value != ChatAudioPlayerState.OnCloseState
        ) {
            if (audioPlayer.mediaPlayer.isPlaying) pause() else resume()
            return
        }
        // Closing first clears the previous message's flag and stops the player before the new
        // message is marked and started.
        close()
        chatAudioPlayerLiveData.value = ChatAudioPlayerState.OnPlayState
        updateIsPlayingAudio(true, audioChatAttach)
        audioPlayer.play(
            audioChatAttach,
            ChatAudioPlayCompletion(ChatAudioPlayAudioCallback(this), audioChatAttach, this)
        )
    }

    /**
     * Updates the isPlaying flag of the matching audio attach in the chat items
     */
    fun updateIsPlayingAudio(isPlaying: Boolean, audioChatAttach: AudioMessageChatAttach) {
        // With no chat items the list is empty and nothing is published.
        val updatedChatMessages = viewModel.chatItemsLiveData.value?.toMutableList() ?: mutableListOf()
        val updatedList = updatedChatMessages.map { item ->
            when (item) {
                is ChatItemEntity -> {
                    val audioAttach = item.attach?.asAudioAttach()
                    if (audioAttach?.id == audioChatAttach.id) {
                        // copy yields new objects, so observers receive a changed list rather than
                        // a mutated one.
                        item.copy(attach = audioAttach?.copy(isPlaying = isPlaying))
                    } else {
                        item
                    }
                }
                else -> item
            }
        }
        // An empty result is not posted, so a missing list is never replaced by an empty one.
        if (updatedList.isNotEmpty()) {
            (viewModel.chatItemsLiveData as MutableLiveData<List<BaseChatItemEntity>>).value = updatedList
        }
    }

}
