/*
 * Receives a row's user seeks and play-button taps for an audio message.
 */
package com.peltaza.app.presentation.ui.activities.thread.recorder.audio

import com.peltaza.app.data.model.pojo.thread.AudioMessage

interface AudioMessageListener {

    fun onAudioSeek(audioMessage: AudioMessage, percent: Int)

    fun onAudioActionClick(audioMessage: AudioMessage)
}
