package com.peltaza.app.thread

import android.Manifest
import android.content.Intent
import android.graphics.PixelFormat
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.gson.JsonParser
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Preview
import com.peltaza.app.R
import com.peltaza.app.blacklist.BlackListService
import com.peltaza.app.common.remote.UploadMediaService
import com.peltaza.app.data.model.pojo.thread.Thread as ThreadMessage
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadApiService
import com.peltaza.app.presentation.ui.activities.thread.recorder.audio.LeftAudioMessageHolder
import com.peltaza.app.presentation.ui.activities.thread.recorder.audio.RightAudioMessageHolder
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.MessageRecord
import com.peltaza.app.testing.Layouts
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.threads.recorder.audio.AudioMessageRecorder
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera

/**
 * Through the thread screen (Bob's conversation tapped in the messages tab): a tap on the record
 * button turns it to voice; a long press lets it record; holding it records a voice message that, on
 * release, is uploaded to the media host and sent to the other side, who is told over the socket as each
 * recording hold starts and ends. A hold shorter than the minimal time, even one as short as a tap, sends
 * nothing (and the button stays on voice). One whose sending is refused (Bob has blocked her) offers a retry, which
 * sends it once he has unblocked her. Bob's own voice message, sent from his phone, shows on his side. On
 * video (the button's first type), a hold records through the camera, which opens as the hold begins;
 * the clip is uploaded, sent and shown, and the camera put away.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class SendVoiceMessageTest {
    private val started = StartedApp { name = "Ann"; gender = 2 }
    private val app = started.app
    private var screen: ActivityController<ThreadActivity>? = null

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        WorkManagerImpl.setDelegate(null)
        started.close()
    }

    @Test
    fun heldRecordButtonSendsAVoiceMessage() {
        val bob = TestBackend.newUser { name = "Bob"; gender = 1 }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // WorkManager as the app's first use makes it (an earlier test's stays process-wide), in the app's process as a
        // device names it (Robolectric leaves the package's unset; WorkManager runs jobs only there).
        val application = RuntimeEnvironment.getApplication().apply { applicationInfo.processName = packageName }
        val configuration = (application as Configuration.Provider).workManagerConfiguration
        WorkManagerImpl.setDelegate(WorkManagerImpl(application, configuration, WorkManagerTaskExecutor(configuration.taskExecutor)))
        // Bob sends Ann a voice message from his phone (uploaded to the media host, then sent, as the app does).
        val token = TestBackend.signIn(bob)
        val plain = "text/plain".toMediaType()
        val upload = TestBackend.retrofit(TestBackend.MEDIA_HOST, { token }).create(UploadMediaService::class.java).uploadAudio(
            mapOf("type" to "1".toRequestBody(plain), "r" to "${app.owner.id}".toRequestBody(plain), "wave_form" to "[0.5, 1.0, 0.25]".toRequestBody(plain)),
            MultipartBody.Part.createFormData("audio", "bob.m4a", m4a(3200).toRequestBody("audio/m4a".toMediaType()))).execute()
        val audioId = JsonParser.parseString(upload.body()!!.string()).asJsonObject["audioId"].asLong
        runBlocking { TestBackend.retrofit(TestBackend.APP_HOST, { token }).create(ThreadApiService::class.java).sendMediaMessage(app.owner.id, "$audioId", "bob-1", 13, "thread") }
        screen = Robolectric.buildActivity(ThreadActivity::class.java, thread(bob.id)).setup()
        val thread = started.loaded(screen!!.get())
        val socket = BackendStandIn.server!!.socket!!
        fun sent() = TestBackend.state { messages.filter { it.senderId == app.owner.id && it.receiverId == bob.id } }

        touch(thread, MotionEvent.ACTION_DOWN, 0)
        touch(thread, MotionEvent.ACTION_UP, 100)
        hold(thread, 300)
        val list = thread.findViewById<RecyclerView>(R.id.recyclerView)
        fun row() = Layouts.laidOut(list).let { list.children.firstOrNull { list.getChildViewHolder(it) is RightAudioMessageHolder } }
        // While it uploads (the stand-in's answers held back, so its row is the upload's), the row reads Sending, with no retry.
        synchronized(TestBackend.state) {
            hold(thread, 1500)
            app.waitFor { row()?.findViewById<TextView>(R.id.textStatus)?.text?.toString() == thread.getString(R.string.thread_status_sending) }
            assertFalse(row()!!.findViewById<View>(R.id.btnRetry).isShown)
        }
        app.waitFor { sent().isNotEmpty() }
        assertEquals(listOf(13), sent().map { it.type })
        // Its row, as the list lays it out: the play button, waveform, length (the 1.5 s recording's whole second, as the server
        // read it from the file and answered the send) and status (delivered), each in a place of its own.
        app.waitFor { row()?.findViewById<TextView>(R.id.textStatus)?.text?.toString() == thread.getString(R.string.thread_status_delivery) }
        app.waitFor { row()?.findViewById<TextView>(R.id.audioMessageDuration)?.text?.toString() == "00:01" }
        assertTrue(Layouts.apart(row()!!, R.id.audioMessagePlay, R.id.audioMessageWaveForm, R.id.audioMessageDuration, R.id.textStatus))
        // Both holds recorded, each told to Bob as it started and ended (sent by WorkManager's jobs, in any order).
        fun typing() = socket.received.filter { it.event == "publish" }.map { JsonParser.parseString(it.args[0].asString).asJsonObject["type"].asString }
        app.waitFor { typing().sorted() == listOf("audiorecFinish", "audiorecFinish", "audiorecStart", "audiorecStart") }

        // Bob blocks Ann from his phone: her next voice message is uploaded but its sending refused, so its row offers a retry;
        // once he has unblocked her, the retry sends it again and it is delivered.
        val blacklist = TestBackend.retrofit(TestBackend.APP_HOST, { token }).create(BlackListService::class.java)
        runBlocking { blacklist.addBlacklist(app.owner.id) }
        hold(thread, 1500)
        fun last() = Layouts.laidOut(list).let { list.children.filter { list.getChildViewHolder(it) is RightAudioMessageHolder }.maxByOrNull(list::getChildAdapterPosition) }
        app.waitFor { last()?.findViewById<TextView>(R.id.textStatus)?.text?.toString() == "You cannot write to this user" && last()?.findViewById<View>(R.id.btnRetry)?.isShown == true }
        assertEquals(listOf(13), sent().map { it.type })
        runBlocking { blacklist.removeBlackList(app.owner.id) }
        app.tap(last()!!.findViewById(R.id.btnRetry))
        app.waitFor { last()?.findViewById<TextView>(R.id.textStatus)?.text?.toString() == thread.getString(R.string.thread_status_delivery) && list.children.none { it.findViewById<View?>(R.id.btnRetry)?.isShown == true } }
        assertEquals(listOf(13, 13), sent().map { it.type })

        // Bob's voice message shows on his side, its play button, waveform and length (3 s) each in a place of its own.
        val left = Layouts.laidOut(list).let { list.children.single { list.getChildViewHolder(it) is LeftAudioMessageHolder } }
        assertEquals("00:03", left.findViewById<TextView>(R.id.audioMessageDuration).text.toString())
        assertTrue(Layouts.apart(left, R.id.audioMessagePlay, R.id.audioMessageWaveForm, R.id.audioMessageDuration))
    }

    @Test
    fun heldRecordButtonSendsAVideoMessage() {
        // A front camera and its recording profile, as Robolectric's camera shadows give a device's.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(30, 1, 2, 2, 2000000, 30, 1280, 720, 3, 128000, 1, 44100))
        val bob = TestBackend.newUser { name = "Bob"; gender = 1 }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        screen = Robolectric.buildActivity(ThreadActivity::class.java, thread(bob.id)).create()
        // The camera's own GL preview needs EGL, which Robolectric has not (EGLImpl's natives): its SurfaceView preview.
        val camera = screen!!.get().findViewById<CameraView>(R.id.camera).apply { preview = Preview.SURFACE }
        val thread = started.loaded(screen!!.start().postCreate(null).resume().visible().get())
        fun sent() = TestBackend.state { messages.filter { it.senderId == app.owner.id && it.receiverId == bob.id }.map { it.type } }

        // The camera preview's surface, as the platform gives it: at the first draw once the hold shows the camera.
        val surface = camera.findViewById<SurfaceView>(com.otaliastudios.cameraview.R.id.surface_view)
        surface.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (!surface.isShown) return true
                surface.viewTreeObserver.removeOnPreDrawListener(this)
                shadowOf(surface).fakeSurfaceHolder.apply { callbacks.forEach { it.surfaceCreated(this) }; emitSurfaceChanged(PixelFormat.RGBA_8888, 720, 1280) }
                return true
            }
        })
        // The button starts on video; a long press lets it record, then it is held: the camera opens and records.
        touch(thread, MotionEvent.ACTION_DOWN, 1000)
        touch(thread, MotionEvent.ACTION_UP, 0)
        val temporary = File(System.getProperty("java.io.tmpdir"))
        val before = temporary.list()!!.toSet()
        touch(thread, MotionEvent.ACTION_DOWN, 0)
        app.waitFor { camera.isTakingVideo }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        Thread.sleep(200) // the screen's timer reads the clock on its own thread
        // What the platform's recorder would have written (Robolectric's writes nothing).
        temporary.listFiles()!!.single { it.name.startsWith("private_video") && it.name !in before }.writeBytes(ByteArray(4096) { it.toByte() })
        touch(thread, MotionEvent.ACTION_UP, 200)
        app.waitFor { sent().isNotEmpty() }
        assertEquals(listOf(8), sent())
        // The camera is put away, and the message shows in the thread.
        assertEquals(View.GONE, thread.findViewById<View>(R.id.cameraHolder).visibility)
        app.waitFor { thread.mThreadPresenter.currentThreads.any { it is ThreadMessage && it.type == 8 } }
    }

    /** The intent of Bob's thread, as the app started opens it from his conversation in the messages tab. */
    private fun thread(bob: Long): Intent {
        TestBackend.state { messages.add(MessageRecord(1_000, bob, app.owner.id, 1, "Hi Ann", null, null)) }
        return started.thread("Bob")
    }

    /** A long press (the button may record from then on), then the button held for [ms] and let go. */
    private fun hold(thread: ThreadActivity, ms: Long) {
        touch(thread, MotionEvent.ACTION_DOWN, 1000)
        touch(thread, MotionEvent.ACTION_UP, 0)
        touch(thread, MotionEvent.ACTION_DOWN, ms)
        Thread.sleep(200) // the screen's timer reads the clock on its own thread
        // What the platform's recorder would have written (Robolectric's writes nothing).
        val recorder = AudioMessageRecorder::class.java.getDeclaredField("mediaRecorder")
            .apply { isAccessible = true }.get(thread.audioMessageRecorder) as MediaRecorder
        File(shadowOf(recorder).outputPath).writeBytes(m4a(ms.toInt()))
        touch(thread, MotionEvent.ACTION_UP, 200)
    }

    /** An M4A file of [ms] as a recorder writes it: its type box, the movie header (mvhd: time scale 1000, length [ms]) and the sound's bytes. */
    private fun m4a(ms: Int): ByteArray {
        val header = java.nio.ByteBuffer.allocate(108).putInt(108).put("mvhd".toByteArray()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(ms)
            .putInt(0x10000).putShort(0x100).array()
        val box = { type: String, body: ByteArray -> java.nio.ByteBuffer.allocate(8 + body.size).putInt(8 + body.size).put(type.toByteArray()).put(body).array() }
        return box("ftyp", "M4A \u0000\u0000\u0000\u0000M4A isom".toByteArray()) + box("moov", header) + box("mdat", ByteArray(2048) { it.toByte() })
    }

    private var down = 0L

    /**
     * A finger on the record button (in window coordinates, as the screen's touch pad reads it), then [afterMs] pass,
     * 10 ms at a time: frames (the button's expansion, after which it records) come as the started app's clock goes on.
     */
    private fun touch(thread: ThreadActivity, action: Int, afterMs: Long) {
        val button = thread.findViewById<View>(R.id.recordImageView)
        val at = IntArray(2).also { button.getLocationInWindow(it) }
        val x = at[0] + button.width / 2f
        val y = at[1] + button.height / 2f
        val now = SystemClock.uptimeMillis()
        if (action == MotionEvent.ACTION_DOWN) down = now
        thread.findViewById<View>(R.id.chatRecordHoldingLayoutInterceptor).dispatchTouchEvent(MotionEvent.obtain(down, now, action, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
        repeat((afterMs / 10).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }
    }
}
