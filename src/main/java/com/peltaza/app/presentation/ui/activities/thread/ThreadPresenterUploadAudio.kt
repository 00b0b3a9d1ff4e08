/*
 * Prepares one recorded audio file and starts uploading it as a thread message. run() derives a
 * 60-bar waveform and a duration in seconds from the file. It then registers a placeholder
 * UploadAudioMessageThread with the helper's uploadingHandler and enqueues a multipart request.
 * One random id travels with the placeholder, the progress callback and the response listener,
 * which ties them all to this single upload.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import com.badoo.mobile.util.WeakHandler
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.CountingFileRequestBody
import com.peltaza.app.common.remote.middlware.MiddlewareResponseCallback
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.model.pojo.thread.AudioMessage
import com.peltaza.app.data.model.pojo.thread.UploadAudioMessageThread
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.utils.media.audio.AudioUploadProgressCallback
import com.peltaza.app.presentation.ui.utils.media.audio.UploadAudioRequestListener
import com.masoudss.lib.soundParser.SoundFile
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.random.Random

class ThreadPresenterUploadAudio(
    val presenter: ThreadPresenter,
    private val audioFile: File
) {
    suspend fun run() {
        val audioUploadHelper = presenter.audioUploadHelper
        val audioFile = audioFile
        val senderUserId = presenter.userId
        // Random 64-bit id linking the placeholder entry, the request body's progress reports and
        // the response listener of this upload.
        val random = Random.nextLong()

        // Any failure to decode the file yields null, and an empty waveform is then shown and
        // sent.
        val frameGains = runCatching {
            SoundFile.create(audioFile.path).frameGains
        }.getOrNull()
        val waveForm = if (frameGains == null) {
            emptyList<Double>()
        } else {
            // pad short recordings with silence up to 60 frames
            val frames = if (frameGains.size < 60) {
                frameGains.toList() + List(60 - frameGains.size) { 0 }
            } else {
                frameGains.toList()
            }
            // Averages consecutive chunks of size/60 frames (integer division); e.g. 131 frames
            // give chunk size 2 and 66 averages, the last from a single frame, while 60 frames
            // give 60 one-frame chunks.
            val averagesFrames = frames.chunked(frames.size / 60) { it.average() }
            // Because the chunk size never exceeds size/60, there are at least 60 averages;
            // keeping the first 60 always leaves exactly 60 bars.
            val bars = averagesFrames.dropLast(averagesFrames.size - 60)
            // Each bar becomes it/max in 0..1. A silent bar gives 1/Infinity = 0, and an
            // all-silent recording gives 0/0 = NaN. Both, like any value under 0.001, become a
            // minimum bar of 0.03.
            val max = bars.maxOrNull() ?: 0.0
            // scale each bar relative to the loudest one
            bars.map { 1 / (max / it) }
                .map { if (it.isNaN() || it < 0.001) 0.03 else it }
        }

        // Metadata duration in milliseconds is turned into whole seconds (4500 ms becomes 4); a
        // thrown error or a missing duration gives 0.
        val audioTime = runCatching {
            val uri = Uri.parse(audioFile.path)
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(audioUploadHelper.context, uri)
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt()
            } finally {
                // Releases the retriever even when reading the metadata throws.
                retriever.release()
            }
        }.getOrDefault(0)?.div(1000) ?: 0

        // The placeholder row is registered only when an uploadingHandler exists; the request
        // below is enqueued either way.
        audioUploadHelper.uploadingHandler?.let { uploadingHandler ->
            val uploadThread = UploadAudioMessageThread(
                0,
                audioMessage = AudioMessage(
                    id = random,
                    url = audioFile.path,
                    totalDuration = audioTime,
                    listened = true,
                    waveForm = waveForm,
                )
            )
            uploadingHandler.threads[random] = uploadThread
            // The listener adds the upload's row to the thread's list: on the main thread.
            withContext(Main) { uploadingHandler.listener.onStartUpload(uploadThread) }
        }

        // Main-looper handler handed to the progress callback, giving it a way to post work to the
        // UI thread.
        val handler = WeakHandler(Looper.getMainLooper())
        val requestBody = CountingFileRequestBody(
            audioFile,
            random,
            "audio/m4a",
            AudioUploadProgressCallback(handler, audioUploadHelper)
        )
        val part = MultipartBody.Part
            .createFormData("audio", audioFile.name, requestBody)
        val map = hashMapOf<String, RequestBody>()
        // Uses the app name from the warmup response, or AppDelegate.defaultAppName when the
        // response or its field is absent.
        map["app"] = (audioUploadHelper.preferencesHelper.getWarmupResponse()?.uploadAudioApp
            ?: AppDelegate.defaultAppName).toRequestBody(audioUploadHelper.TEXT_TYPE)
        map["source"] = "client".toRequestBody(audioUploadHelper.TEXT_TYPE)
        // Sends -1 when no owner id is stored; the presenter's userId goes separately in r.
        map["user_id"] = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L).toString()
            .toRequestBody(audioUploadHelper.TEXT_TYPE)
        map["pk"] = (audioUploadHelper.preferencesHelper.getWarmupResponse()?.uploadAudioPk ?: "")
            .toRequestBody(audioUploadHelper.TEXT_TYPE)
        map["type"] = "1".toRequestBody(audioUploadHelper.TEXT_TYPE)
        map["r"] = senderUserId.toString().toRequestBody(audioUploadHelper.TEXT_TYPE)
        // The waveform is sent as Kotlin list text, e.g. [0.03, 0.5, 1.0], or [] when decoding
        // failed.
        map["wave_form"] = waveForm.toString().toRequestBody(audioUploadHelper.TEXT_TYPE)
        // The call runs asynchronously, so run() returns without waiting;
        // UploadAudioRequestListener handles the response with the same id.
        audioUploadHelper.uploadMediaService.uploadAudio(
            map,
            part
        ).enqueue(MiddlewareResponseCallback(UploadAudioRequestListener(audioUploadHelper, random)))
    }
}
