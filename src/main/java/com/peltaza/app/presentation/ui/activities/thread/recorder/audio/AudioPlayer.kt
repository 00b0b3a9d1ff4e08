/*
 * Plays one audio message at a time through a single shared MediaPlayer and mirrors its playback
 * state into the AudioMessage. play hands off to a coroutine in the given scope, and playInternal
 * cancels the previous progress job, resets the player and starts async preparation. The prepared
 * listener starts playback and launches a job that polls the position every 125 ms. When that job
 * ends, by reaching the end or by cancellation, its completion handler resets the message to
 * stopped with zero progress.
 */
package com.peltaza.app.presentation.ui.activities.thread.recorder.audio

import android.media.MediaPlayer
import com.peltaza.app.data.model.pojo.thread.AudioMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

class AudioPlayer(private val scope: CoroutineScope) {

    val mediaPlayer: MediaPlayer = MediaPlayer()
    var currentPlayingAudio: AudioMessage? = null
    var currentProgressJob: Job? = null

    fun play(audioMessage: AudioMessage, completeCallback: () -> Unit) {
        scope.launch {
            playInternal(audioMessage, completeCallback)
        }
    }

    private suspend fun playInternal(audioMessage: AudioMessage, completeCallback: () -> Unit) {
        // Waiting here lets the previous message's completion handler reset its flags before the
        // player is reused.
        currentProgressJob?.cancelAndJoin()

        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
        }
        mediaPlayer.reset()
        audioMessage.isLoading = true
        audioMessage.isPlaying = audioMessage.isPlaying

        mediaPlayer.setOnPreparedListener {
            it.start()

            currentPlayingAudio = audioMessage
            audioMessage.isLoading = false
            audioMessage.isPlaying = true

            // totalDuration is in seconds, so 12 becomes 12000 ms.
            val totalDurationMilisec = audioMessage.totalDuration * 1000L
            currentProgressJob = scope.launch(Dispatchers.Main.immediate) {
                val duration = try {
                    it.duration
                } catch (e: Throwable) {
                    null
                } ?: totalDurationMilisec.toInt()

                if (duration <= 0) return@launch

                // Update the progress periodically until playback reaches the end
                do {
                    val current = it.currentPosition
                    audioMessage.apply {
                        durationMilisec = totalDurationMilisec - current
                        // For a 10000 ms clip at position 2500, progress is 25 and durationMilisec
                        // is 7500.
                        progress = ((current * 100) / duration)
                    }

                    delay(125)
                } while (isActive && current < duration)
            }.apply {
                // Also runs after the early return above, so a message with no known length is
                // shown as listened and stopped at once.
                invokeOnCompletion {
                    audioMessage.apply {
                        listened = true
                        isPlaying = false
                        durationMilisec = totalDurationMilisec
                        progress = 0
                    }
                }
            }

            mediaPlayer.setOnCompletionListener {
                currentProgressJob?.cancel()
                completeCallback()
            }
        }
        try {
            mediaPlayer.setDataSource(audioMessage.url)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            Timber.e(e)
            audioMessage.isLoading = false
            audioMessage.isPlaying = false
        }
    }
}
