package com.peltaza.app.thread

import com.peltaza.app.data.model.pojo.thread.AudioMessage
import com.peltaza.app.data.model.pojo.thread.VideoMessage
import com.peltaza.app.threads.recorder.OnMediaCaptured
import com.peltaza.app.threads.recorder.audio.AudioMessageRecorder
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Job #41: a voice message recorded with the platform's recorder and a video message are uploaded
 * to the media host, sent by their upload ids, and the other side plays the voice message.
 */
@RunWith(RobolectricTestRunner::class)
class SendVoiceMessageTest {

    @Before
    fun setUp() = ThreadTestApp.start()

    @After
    fun tearDown() = ThreadTestApp.stop()

    @Test
    fun voiceAndVideoMessagesReachTheOtherSide() = runBlocking {
        val owner = ThreadTestApp.owner
        val ann = ThreadTestApp.other
        val repository = ThreadTestApp.ownerRepository()
        var captured: File? = null
        val recorder = AudioMessageRecorder(object : OnMediaCaptured {
            override fun onMediaFileCaptured(file: File?) { captured = file }
        })
        recorder.prepare()
        recorder.record()
        recorder.stop()
        recorder.onDestroy()

        val audioId = upload("audio", captured!!, "audio/m4a", "wave_form" to "[0.5, 1.0]")
        assertTrue(repository.sendAudioMessage(ann.id, audioId.toString(), "ctx").isSuccess())
        val video = File.createTempFile("video", ".mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val videoId = upload("video", video, "video/mp4")
        assertTrue(repository.sendVideoMessage(ann.id, videoId.toString(), "ctx").isSuccess())
        // An id that was never uploaded is refused.
        assertTrue(repository.sendAudioMessage(ann.id, "999", "ctx").isFailure())

        val hers = ThreadTestApp.repositoryOf(ann)
        var threads = hers.loadThreads(owner.id, "ctx").get().threads!!
        assertEquals(listOf(8, 13), threads.map { it.type })
        assertEquals(videoId, (threads[0].attach as VideoMessage).id)
        val voice = threads[1].attach as AudioMessage
        assertEquals(listOf(0.5, 1.0), voice.waveForm)
        assertFalse(voice.listened)
        assertTrue(hers.markVoiceMessageAsRead(voice.id).isSuccess())
        threads = hers.loadThreads(owner.id, "ctx").get().threads!!
        assertTrue((threads[1].attach as AudioMessage).listened)
    }

    private fun upload(kind: String, file: File, type: String, vararg fields: Pair<String, String>): Long {
        val text = "text/plain".toMediaTypeOrNull()
        val data = (fields.toList() + ("r" to ThreadTestApp.other.id.toString()))
            .associate { (key, value) -> key to value.toRequestBody(text) }
        val part = MultipartBody.Part.createFormData(kind, file.name, file.asRequestBody(type.toMediaTypeOrNull()))
        val service = ThreadTestApp.uploadServiceOf(ThreadTestApp.owner)
        val call = if (kind == "audio") service.uploadAudio(data, part) else service.uploadVideo(data, part)
        return JSONObject(call.execute().body()!!.string()).getLong(kind + "Id")
    }
}
