/*
 * Runs a playback bar for a thread's audio messages. play resumes, pauses or starts a message,
 * slides the bar in and passes the track to audioPlayer with a callback that moves on to the next
 * audio message in the list. inOnPause records a user pause so that playing the same message again
 * resumes it rather than restarting it. audioPlayer must be set before play, or the bar appears
 * but nothing plays. close slides the bar out, stops the player and cancels its progress job.
 */
package com.peltaza.app.presentation.ui.activities.thread.recorder.audio

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.thread.AudioMessage
import com.peltaza.app.data.model.pojo.thread.BaseThread
import com.peltaza.app.data.model.pojo.thread.getAudioAttach

class AudioMessageController(
    val rootView: View,
    val onShowItem: (AudioMessage) -> Unit
) {

    private val actionView: ImageView = rootView.findViewById(R.id.audioMessageControlAction)
    var audioPlayer: AudioPlayer? = null
    private var inOnPause = false

    /**
     * Read once at construction, so rootView must already sit in a ViewGroup; both slide
     * transitions run on this parent.
     */
    private val parentOfRoot = rootView.parent as ViewGroup

    init {
        rootView.findViewById<View>(R.id.audioMessageControlClose).setOnClickListener {
            close()
        }

        rootView.findViewById<View>(R.id.audioMessageControlTitle).setOnClickListener {
            audioPlayer?.currentPlayingAudio?.let {
                onShowItem(it)
            }
        }

        actionView.setOnClickListener {
            val audioMessage = audioPlayer?.currentPlayingAudio
            // No player or no current audio also falls through to resume.
            if (audioMessage?.isPlaying == true) {
                pause()
            } else {
                resume()
            }
        }
    }

    fun close() {
        val sets = Slide(Gravity.TOP)
        TransitionManager.beginDelayedTransition(parentOfRoot, sets)
        rootView.isGone = true
        inOnPause = false
        // The test is also true when either reference is null, but the safe calls then do nothing,
        // so only a playing player is stopped.
        if (audioPlayer?.mediaPlayer?.isPlaying != false) {
            audioPlayer?.mediaPlayer?.stop()
        }
        runCatching {
            audioPlayer?.currentProgressJob?.cancel()
        }
    }

    fun pause() {
        inOnPause = true
        audioPlayer?.currentPlayingAudio?.let {
            if (audioPlayer?.mediaPlayer?.isPlaying == true) {
              audioPlayer?.mediaPlayer?.pause()
            }
            it.isPlaying = false
        }
        actionView.setImageResource(R.drawable.ic_play_20dp)
    }

    fun play(
        audioMessage: AudioMessage,
        allMessages: List<BaseThread>,
        onListenedCallback: (AudioMessage) -> Unit
    ) {

        // Resume applies only to the paused message; a different message starts fresh.
        if (inOnPause) {
            if (audioPlayer?.currentPlayingAudio == audioMessage) {
                return resume()
            }
        }

        if (audioMessage.isPlaying) {
            return pause()
        }

        inOnPause = false

        val sets = Slide(Gravity.TOP)
        TransitionManager.beginDelayedTransition(parentOfRoot, sets)
        actionView.setImageResource(R.drawable.ic_pause_padding)

        rootView.isVisible = true
        onListenedCallback(audioMessage)

        // With audio messages [a, b, c], playing b gives index 2, so c is next; playing c gives 3,
        // out of range, so null; a message not in the list gives -1 + 1 = 0, the first one.
        val allMessagesOnlyAudio = allMessages.mapNotNull { it.getAudioAttach() }
        val index = allMessagesOnlyAudio.indexOf(audioMessage) + 1
        val nextAudioMessage = if (index in 0..allMessagesOnlyAudio.lastIndex) {
            allMessagesOnlyAudio[index]
        } else null

        inOnPause = false

        audioPlayer?.also { audioPlayer ->
            // When the track ends, continue with the next audio message or hide the controls
            val callback = {
                if (nextAudioMessage != null && rootView.isVisible) {
                    // The bar must still be visible, so closing during a track ends the chain.
                    play(nextAudioMessage, allMessages, onListenedCallback)
                } else {
                    close()
                }
            }
            audioPlayer.play(audioMessage, callback)
        }

    }

    fun resume() {
        actionView.setImageResource(R.drawable.ic_pause_padding)
        audioPlayer?.mediaPlayer?.start()
        audioPlayer?.currentPlayingAudio?.isPlaying = true
        inOnPause = false
    }

}
