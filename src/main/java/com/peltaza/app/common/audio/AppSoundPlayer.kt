package com.peltaza.app.common.audio

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import androidx.annotation.RawRes
import com.peltaza.app.common.AnalyticsLogger

/**
 * Plays one raw resource once; the player is prepared up front so playback can start without
 * delay, and is released when the sound has played to its end.
 */
class AppSoundPlayer(
    context: Context,
    @RawRes rawResourceId: Int,
    volume: Float = 1f
) {
    private val mediaPlayer = MediaPlayer()

    init {
        mediaPlayer.setVolume(volume, volume)
        mediaPlayer.setLooping(false)
        mediaPlayer.setOnCompletionListener { it.release() }
        val soundUri = createSoundUri(context, rawResourceId)

        // Preparing synchronously here means a failure is only logged, and the player is left
        // unprepared.
        runCatching {
            mediaPlayer.setDataSource(context, soundUri)
            mediaPlayer.prepare()
        }.onFailure { AnalyticsLogger.logException(it) }
    }

    fun playSound() {
        // A call made while the sound is still playing is ignored rather than restarting it.
        if (mediaPlayer.isPlaying) return
        // Starting an unprepared player throws, so a failed init only ends up in the log here.
        runCatching {
            mediaPlayer.start()
        }.onFailure {
            AnalyticsLogger.logException(it)
        }
    }

    companion object {
        @JvmStatic
        fun createSoundUri(context: Context, @RawRes rawResourceId: Int): Uri {
            return Uri.parse("android.resource://" + context.packageName + "/" + rawResourceId)
        }
    }
}
