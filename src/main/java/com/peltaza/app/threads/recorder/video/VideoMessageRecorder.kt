/*
 * Records front-camera video with sound through a CameraView and passes the resulting file to the
 * OnMediaCaptured callback. The constructor configures the camera and registers a listener.
 * prepare shows the holder and opens the camera, and record writes into a fresh temporary mp4.
 * stop ends the capture, after which onVideoTaken delivers the file.
 */
package com.peltaza.app.threads.recorder.video

import android.annotation.SuppressLint
import android.view.View

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.threads.recorder.MediaMessageRecorder
import com.peltaza.app.threads.recorder.OnMediaCaptured
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraOptions
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Mode
import com.otaliastudios.cameraview.controls.WhiteBalance
import com.otaliastudios.cameraview.size.SizeSelectors

import java.io.File

class VideoMessageRecorder(
    private val cameraView: CameraView,
    private val cameraHolderView: View,
    private val cameraCurtain: View,
    private val callBack: OnMediaCaptured
) : MediaMessageRecorder {

    init {
        // Only video sizes no wider than 1440 pixels are chosen.
        cameraView.setVideoSize(SizeSelectors.maxWidth(1440))
        cameraView.setKeepScreenOn(true)
        cameraView.setAudio(Audio.ON)
        cameraView.setMode(Mode.VIDEO)
        cameraView.setPlaySounds(true)
        cameraView.setFacing(Facing.FRONT)
        cameraView.setWhiteBalance(WhiteBalance.AUTO)
        cameraView.addCameraListener(object : CameraListener() {
            override fun onCameraError(exception: CameraException) {
                // Camera errors are only logged; the capture callback is not invoked for them.
                AnalyticsLogger.logException(exception)
            }

            override fun onCameraOpened(options: CameraOptions) {
                // The curtain covering the preview is removed 250 ms after the camera opens.
                cameraCurtain.postDelayed({
                    cameraCurtain.visibility = View.GONE
                }, 250)
            }

            override fun onVideoTaken(result: VideoResult) {
                // The file is delivered here once the recording has finished, not directly from
                // stop.
                callBack.onMediaFileCaptured(result.file)
            }
        })

    }

    override val type: MediaMessageRecorder.TYPE
        get() = MediaMessageRecorder.TYPE.VIDEO

    override fun onDestroy() {
        cameraView.destroy()
    }

    override fun onBeforeStop() {
        cameraHolderView.visibility = View.GONE
    }

    override fun onPause() {
        cameraView.close()
    }

    @SuppressLint("MissingPermission")
    override fun prepare() {

        cameraHolderView.visibility = View.VISIBLE

        // Opening only when the camera is closed lets prepare be called repeatedly.
        if (!cameraView.isOpened) {
            cameraView.open()
        }
    }

    @SuppressLint("MissingPermission")
    override fun record() {
        // Each recording gets its own temporary file, unlike the audio recorder, which reuses a
        // single file.
        val tempFile = File.createTempFile("private_video", ".mp4")
        cameraView.takeVideo(tempFile)
    }

    override fun stop() {
        cameraView.stopVideo()
    }

    override val minimalRecordTime: Int
        get() = 2000
}
