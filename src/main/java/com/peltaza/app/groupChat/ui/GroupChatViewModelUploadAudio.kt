/*
 * Prepares and sends a recorded audio message. It derives a 60-bar waveform from the file's frame
 * gains and its duration in seconds from the media metadata. Then it registers a placeholder chat
 * item with the uploading handler, when there is one, and posts a multipart request. A single
 * random id ties the placeholder, the progress-counting request body and the server-response
 * listener together.
 */
package com.peltaza.app.groupchat.ui

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import com.badoo.mobile.util.WeakHandler
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.CountingFileRequestBody
import com.peltaza.app.common.remote.middlware.MiddlewareResponseCallback
import com.peltaza.app.groupchat.data.uploaders.CreateRequestUploadFormData
import com.peltaza.app.groupchat.data.uploaders.UploadOnServerListener
import com.peltaza.app.groupchat.entity.AudioMessageChatAttach
import com.peltaza.app.groupchat.entity.ChatItemEntity
import com.masoudss.lib.soundParser.SoundFile
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import kotlin.random.Random

internal suspend fun GroupChatViewModel.uploadAudio(audioFile: File) {

    // Encodes one plain-text form field under the given key as a request body of TEXT_TYPE.
    fun mapReqBody(
        listMap: MutableMap<String, RequestBody>,
        key: String,
        value: String,
        TEXT_TYPE: MediaType?,
    ) {
        listMap[key] = value.toRequestBody(TEXT_TYPE)
    }


    val uploadMediaService = audioHelper.uploadMediaService
    val bridge = audioHelper.bridge
    val TEXT_TYPE = audioHelper.TEXT_TYPE
    val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1)
    val mimeType = "audio/m4a"

    // Random id in [0, 999999), reused as message id, attach id, map key and listener key.
    val currentTine = Random.nextLong(999999)

    // If the file cannot be parsed, this is null and the waveform ends up as an empty list.
    val frameGains = runCatching {
        val soundFile: SoundFile = SoundFile.create(audioFile.path)
        soundFile.frameGains
    }.getOrNull()

    // Waveform of 60 bars, each scaled relative to the loudest one
    val waveForm = frameGains?.toList()
        ?.let {
            // Shorter inputs are padded with zeros to exactly 60 frames, so the chunk size below
            // is at least 1.
            if (it.size < 60) {
                val n = 60 - it.size
                it + List(n) { 0 }
            } else it
        }
        ?.let { frames ->
            frames.chunked(frames.size / 60) {
                it.sum().toDouble()
            }
        }
        ?.let { it.dropLast(it.size - 60) }
        ?.let {
            val maxValue = it.maxOrNull() ?: 0.0

            it.map { value ->
                val gistMaxValue = (maxValue / value.toDouble())
                if (maxValue == 0.0) 0.0 else 1 / gistMaxValue
            }

        }?.let {
            it.map { value ->
                if (value < 0.001)
                    0.03
                else
                    value
            }
        }
        ?: listOf()

    // Metadata duration in milliseconds is integer-divided to seconds (4500 becomes 4); any
    // failure yields 0.
    val duration = runCatching {
        val file = Uri.parse(audioFile.path)
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            mediaMetadataRetriever.setDataSource(audioHelper.context, file)
            mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toInt()
        } finally {
            mediaMetadataRetriever.release()
        }
    }.getOrNull()?.div(1000) ?: 0

    // The placeholder is stored and announced only when a handler exists; the upload below runs
    // either way.
    audioHelper.uploadingHandler?.let {
        val newAudioUploadingAttach = ChatItemEntity(
            currentTine,
            "",
            0L,
            13,
            1,
            AudioMessageChatAttach(
                currentTine,
                audioFile.path,
                duration,
                true,
                waveForm,
                true,
                false
            )
        )

        it.audioAttaches.put(
            currentTine,
            newAudioUploadingAttach
        )
        it.listener.onStartUpload(newAudioUploadingAttach)
    }

    val weakHandler = WeakHandler(Looper.getMainLooper())
    // A handler on the main looper is passed to the form-data object, which receives progress from
    // the counting body.
    val requestUploadFormData = CreateRequestUploadFormData(weakHandler, audioHelper)

    val requestFile = CountingFileRequestBody(
        audioFile,
        currentTine,
        mimeType,
        requestUploadFormData
    )

    val body = MultipartBody.Part
        .createFormData(
            "audio",
            audioFile.name,
            requestFile
        )

    val nameReqBody = HashMap<String, RequestBody>()

    mapReqBody(nameReqBody, "app", bridge.uploadAudioApp(), TEXT_TYPE)
    mapReqBody(nameReqBody, "source", "client", TEXT_TYPE)
    // Reads ownerId again; it is -1 when the preference is absent, as is "r" below.
    mapReqBody(
        nameReqBody,
        "user_id",
        OwnerPrefs.sharedPreferences.getLong("ownerId", -1).toString(),
        TEXT_TYPE
    )
    mapReqBody(nameReqBody, "pk", bridge.uploadAudioPk(), TEXT_TYPE)
    mapReqBody(nameReqBody, "type", "1", TEXT_TYPE)
    mapReqBody(nameReqBody, "r", ownerId.toString(), TEXT_TYPE)
    // Sent as the Kotlin list's text, e.g. "[0.03, 1.0, …]".
    mapReqBody(nameReqBody, "wave_form", waveForm.toString(), TEXT_TYPE)

    // Enqueued asynchronously, so this function returns before the server replies.
    uploadMediaService.uploadAudio(nameReqBody, body)
        .enqueue(
            MiddlewareResponseCallback(
                UploadOnServerListener(
                    audioHelper,
                    currentTine
                )
            )
        )
}
