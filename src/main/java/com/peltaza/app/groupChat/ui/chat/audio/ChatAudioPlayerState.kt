/*
 * The states the audio player UI can be in: playing, paused, or closed.
 */
package com.peltaza.app.groupchat.ui.chat.audio

sealed class ChatAudioPlayerState {
    object OnPlayState : ChatAudioPlayerState()
    object OnPauseState : ChatAudioPlayerState()
    object OnCloseState : ChatAudioPlayerState()
}
