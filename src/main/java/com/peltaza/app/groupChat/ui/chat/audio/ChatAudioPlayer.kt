/*
 * Plays chat audio attachments through one shared MediaPlayer and writes the playback position
 * back onto the playing attachment. play launches playInternal in the given scope. playInternal
 * cancels the previous progress job, resets the player and prepares the new URL asynchronously.
 * Once prepared, a coroutine polls the position every 125 ms until the end or cancellation.
 * Completion or a setup exception calls the caller's callback.
 */
package com.peltaza.app.groupchat.ui.chat.audio

import android.media.MediaPlayer
import com.peltaza.app.groupchat.entity.AudioMessageChatAttach
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

class ChatAudioPlayer(
    private val scope: CoroutineScope
) {
    val mediaPlayer = MediaPlayer()
    private var currentProgressJob: Job? = null
    var currentPlayingAudio: AudioMessageChatAttach? = null

    private suspend fun playInternal(
        audioMessage: AudioMessageChatAttach,
        completeCallback: () -> Unit
    ) {
        // Waits for the old progress job to finish, so its completion handler resets the previous
        // attachment's progress before the player is reused.
        currentProgressJob?.cancelAndJoin()
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
        }
        mediaPlayer.reset()
        mediaPlayer.setOnPreparedListener {
            it.start()
            currentPlayingAudio = audioMessage
            val totalDurationMilisec = audioMessage.totalDuration * 1000L
            val job = scope.launch(Dispatchers.Main.immediate) {
                // Prefers the player's own duration and falls back to the attachment's seconds
                // converted to milliseconds; a non-positive value skips polling, which would
                // otherwise divide by zero.
                val duration = runCatching { it.duration }.getOrNull() ?: totalDurationMilisec.toInt()
                if (duration <= 0) return@launch
                do {
                    val curPos = it.currentPosition
                    // Integer percent of playback, e.g. 4500 ms of 9000 ms gives 50; observers are
                    // notified only when this value changes.
                    val progress = (curPos * 100) / duration
                    audioMessage.durationMilisec = totalDurationMilisec - curPos
                    if (audioMessage.progress != progress) {
                        audioMessage.progress = progress
                        audioMessage.changeObservable?.invoke()
                    }
                    delay(125)
                } while (isActive && curPos < duration)
            }
            currentProgressJob = job
            // Reset the displayed progress once the progress job ends
            job.invokeOnCompletion {
                audioMessage.durationMilisec = totalDurationMilisec
                if (audioMessage.progress != 0) {
                    audioMessage.progress = 0
                    audioMessage.changeObservable?.invoke()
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
            completeCallback()
        }
    }

    fun play(
        audioMessage: AudioMessageChatAttach,
        completeCallback: () -> Unit
    ) {
        scope.launch {
            playInternal(audioMessage, completeCallback)
        }
    }

    fun stop() {
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
        }
        runCatching { currentProgressJob?.cancel() }
    }
}
