/*
 * Records microphone audio into one temporary m4a file with the platform MediaRecorder and hands
 * that file to the OnMediaCaptured callback. prepare configures the recorder and record starts it.
 * Either stop or reaching the duration cap delivers the file.
 */
package com.peltaza.app.threads.recorder.audio

import android.media.MediaRecorder

import com.peltaza.app.threads.recorder.MediaMessageRecorder
import com.peltaza.app.threads.recorder.OnMediaCaptured

import java.io.File

import timber.log.Timber

class AudioMessageRecorder(private val callBack: OnMediaCaptured) : MediaMessageRecorder {


    /**
     * 60000 ms caps a clip at one minute; setMaxDuration applies the cap and the info listener
     * reports when it is reached.
     */
    private val MAX_AUDIO_DURATION_IN_MILLIS: Int = 60000

    private val mediaRecorder = MediaRecorder()

    /**
     * The file is created lazily once per recorder, so every recording by this instance writes to
     * the same path.
     */
    private val audioFile :File by lazy { File.createTempFile("private_audio", ".m4a") }


    override val type: MediaMessageRecorder.TYPE
        get() = MediaMessageRecorder.TYPE.AUDIO

    override fun onDestroy() {
        mediaRecorder.release()
    }

    override fun onPause() {
        runCatching { mediaRecorder.stop() }
    }

    override fun prepare() {
        // reset returns the recorder to its initial state so prepare can be repeated; any failure
        // here is ignored.
        runCatching { mediaRecorder.reset() }
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC)
        mediaRecorder.setOutputFile(audioFile.path)
        mediaRecorder.setOnInfoListener { recorder, what, extra ->
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                Timber.d("Audio max limit reached! ")
                callBack.onMediaFileCaptured(audioFile)
            }
        }
        mediaRecorder.setMaxDuration(MAX_AUDIO_DURATION_IN_MILLIS)
        mediaRecorder.prepare()

    }

    override fun record() {
        mediaRecorder.start()
    }

    override fun stop() {
        // Stopping a recorder that is not recording throws; that error is swallowed and the
        // callback still runs.
        runCatching { mediaRecorder.stop() }
        callBack.onMediaFileCaptured(audioFile)
    }

    override val minimalRecordTime: Int
        get() = 1000

    override fun onBeforeStop() {

    }
}
