/*
 * Keeps system audio focus in step with a lifecycle: registered as an observer, it asks for focus
 * on start and gives it up on stop. On API 26 and later it uses a lazily built AudioFocusRequest;
 * on older devices it uses the listener-based calls. Both paths share one change listener. The
 * listener turns each focus change into an AudioState for the optional block. hasAudioFocus tracks
 * whether focus is held, which lets requestAudioFocus return early.
 */
package com.peltaza.app.common.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import timber.log.Timber

class AudioFocusHelper(context: Context, startAfterGrain: Boolean, private val block: ((AudioFocusHelper.AudioState) -> Unit)? = null) :
    LifecycleObserver {

    enum class AudioState {
        PAUSE,
        RESUME,
        DUCK_VOLUME
    }

    /**
     * True asks for long-lived focus; false asks for transient focus that lets other audio keep
     * playing at a lower volume.
     */
    private val focusGain: Int =
        if (startAfterGrain) AudioManager.AUDIOFOCUS_GAIN
        else {
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
        }

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val attributes = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_MEDIA)
        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
        .build()

    var hasAudioFocus: Boolean = false
        private set

    private val afListener = AudioManager.OnAudioFocusChangeListener {
        Timber.i("Audio focus listener: $it")
        val state: AudioState
        // Each code sets both the reported state and the flag. A can-duck loss keeps hasAudioFocus
        // true and asks for DUCK_VOLUME. Every other code except plain AUDIOFOCUS_GAIN reports
        // PAUSE with the flag false.
        hasAudioFocus = when (it) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                state = AudioState.RESUME
                true
            }
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT -> {
                state = AudioState.PAUSE
                false
            }
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK -> {
                state = AudioState.PAUSE
                false
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                state = AudioState.PAUSE
                false
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                state = AudioState.PAUSE
                false
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                state = AudioState.DUCK_VOLUME
                true
            }
            else -> {
                state = AudioState.PAUSE
                false
            }
        }
        // Runs after the flag is updated, so a block reading hasAudioFocus sees the new value.
        block?.invoke(state)
    }

    /**
     * Built once so that abandonAudioFocusRequest gets the same object that was passed to
     * requestAudioFocus. It is read only behind SDK_INT >= O checks, so these methods never reach
     * the else branch.
     */
    private val request: AudioFocusRequest by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            AudioFocusRequest.Builder(focusGain)
                .setAudioAttributes(attributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(afListener)
                .build()
        else {
            throw RuntimeException("Please, don't worry! It can't happen! I throw it there, because I don't want to have request nullable!")
        }
    }

    /**
     * Clears the flag at once rather than waiting for a listener callback, so the next start
     * issues a fresh request.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            audioManager.abandonAudioFocusRequest(request)
        else
            audioManager.abandonAudioFocus(afListener)
        hasAudioFocus = false
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun requestAudioFocus(): Boolean {
        // Skips a second request while focus is held, for example on ON_START after an earlier
        // direct call.
        if (hasAudioFocus) return true
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.requestAudioFocus(request)
        } else audioManager.requestAudioFocus(afListener, AudioManager.STREAM_MUSIC, focusGain)
        // Only REQUEST_GRANTED counts. A failed or delayed result leaves the flag false; a delayed
        // grant sets it later through the listener's AUDIOFOCUS_GAIN branch.
        hasAudioFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED


        return hasAudioFocus
    }
}
