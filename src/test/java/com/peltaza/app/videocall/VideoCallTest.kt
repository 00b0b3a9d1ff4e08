package com.peltaza.app.videocall

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.fragment.app.Fragment
import com.peltaza.app.R
import com.peltaza.app.main.MainActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.splash.SplashActivity
import com.peltaza.app.provider.video.agora.AgoraVideoCallProvider
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.ComposeNodes.layOut
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.ShadowAgoraEngine
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.videocall.fragments.VideoCallFragment
import okhttp3.FormBody
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.time.Duration

/**
 * Make and receive a 1:1 video call, on the app's own Application and Koin (videoCallModule,
 * VideoCallBridgeAPP): the owner's call, started from a match's profile over the app's tabs, is signalled
 * through the backend stand-in; the other side calls the server itself, whose socket event brings up the
 * ringing screen over the tabs. The RTC engine is
 * the served one without media (ShadowAgoraEngine); the test reports the caller's video as it would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [ShadowAgoraEngine::class], instrumentedPackages = ["io.agora.rtc"])
@LazyApplication(LazyLoad.ON)
class VideoCallTest {
    private val started = StartedApp { name = "Ann"; gender = 2 }
    private val app = started.app
    private val screens = ArrayList<ActivityController<VideoCallActivity>>()

    init {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() {
        screens.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        started.close()
    }

    /** The call screen as the app opens it over [main]'s tabs (the server's socket event rings, a call link, the profile's button). */
    private fun ring(main: MainActivity): VideoCallActivity {
        var ring: Intent? = null
        app.waitFor { ring = shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == VideoCallActivity::class.java.name }; ring != null }
        return Robolectric.buildActivity(VideoCallActivity::class.java, ring).also { screens.add(it) }.setup().get()
    }

    /** [caller]'s phone sends [action] for its call to [to] on the server. */
    private fun call(caller: UserRecord, to: UserRecord, channel: String, action: String = "start") {
        val token = TestBackend.signIn(caller)
        val body = FormBody.Builder().add("action", action).add("receiverID", "${to.id}").add("channelID", channel).build()
        TestBackend.client { token }.newCall(Request.Builder().url(TestBackend.APP_HOST + "videocall").post(body).build()).execute().close()
    }

    private fun shown(screen: VideoCallActivity, tag: String): View? = screen.supportFragmentManager.findFragmentByTag(tag)?.view

    private fun status(channel: String) = TestBackend.state { videoCalls[channel]?.status }

    @Test
    fun incomingCallDeclinedOrAnsweredAndEnded() {
        TestBackend.state { videoCallsOffered = true }
        val ben = TestBackend.newUser { name = "Ben" }
        val cid = TestBackend.newUser { name = "Cid" }
        call(ben, cid, "ben-cid")
        val main = started.startMain()

        // A call link for a channel that does not ring for Ann: the app opens Ben's thread instead.
        started.openLink("joinVideoCall?n=Ben&id=${ben.id}&c=ben-cid&p=")
        val stale = ring(main)
        var link: Intent? = null
        app.waitFor { link = shadowOf(stale).nextStartedActivity; link != null }
        assertEquals("peltaza://local/thread?user_id=${ben.id}&deepLinkType=IN_APP", link!!.dataString)
        assertEquals(SplashActivity::class.java.name, stale.packageManager.resolveActivity(link!!, 0)?.activityInfo?.name)

        // Ben's call rings: his name; she answers and the call screen joins his channel.
        call(ben, app.owner, "ben-ann")
        val answered = ring(main)
        app.waitFor { shown(answered, "incomming") != null }
        assertEquals("Ben", shown(answered, "incomming")!!.findViewById<TextView>(R.id.incommingReceiverName).text)
        app.tap(shown(answered, "incomming")!!.findViewById(R.id.incommingActionAnswer))
        app.waitFor { status("ben-ann") == "active" && shown(answered, "videoCall") != null }

        // Ben's video arrives (the RTC engine's report); 65 s later she hangs up and the screen closes.
        val call = answered.supportFragmentManager.findFragmentByTag("videoCall") as VideoCallFragment
        val provider = VideoCallFragment::class.java.getDeclaredField("videoProvider").apply { isAccessible = true }.get(call)
        (provider as AgoraVideoCallProvider).eventHandler.onRemoteVideoStateChanged(ben.id.toInt(), 2, 0, 0)
        app.waitFor { call.requireView().findViewById<TextView>(R.id.videoCallStatus).text.startsWith("00:") }
        assertTrue(listOf(R.id.actionRotate, R.id.actionMic).all { call.requireView().findViewById<ImageView>(it).drawable != null })
        // She turns to her other camera (once: a tap with no wait, the call's clock kept), tracked (checked at the end).
        val switches = ShadowAgoraEngine.cameraSwitches.get()
        call.requireView().findViewById<View>(R.id.actionRotate).performClick()
        assertEquals(switches + 1, ShadowAgoraEngine.cameraSwitches.get())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65))
        app.waitFor { call.requireView().findViewById<TextView>(R.id.videoCallStatus).text == "01:05" }
        app.tap(call.requireView().findViewById(R.id.actionEndCall))
        app.waitFor { answered.isFinishing }
        assertEquals("finished", status("ben-ann"))
        assertEquals(65L, TestBackend.state { videoCalls["ben-ann"]?.durationSeconds })
        app.waitFor { TestBackend.state { events.any { it.action == "click_videoCall_turn" } } }

        // Cid calls while Ann's app is open: the server's socket event rings on her screen; she declines
        // it, and the app offers her its video call settings, where she turns incoming calls off: the server keeps it.
        call(cid, app.owner, "cid-ann")
        val declined = ring(main)
        app.waitFor { shown(declined, "incomming") != null }
        app.tap(shown(declined, "incomming")!!.findViewById(R.id.incommingActionDecline))
        app.waitFor { declined.isFinishing }
        assertEquals("cancelled", status("cid-ann"))
        var sheet: Fragment? = null
        app.waitFor { sheet = main.supportFragmentManager.findFragmentByTag("VideoCallSettingsBottomSheetDialog"); sheet?.view != null }
        app.tap(sheet!!.requireView().findViewById(R.id.actionTop))
        app.waitFor { TestBackend.state { videoCallSettings[app.owner.id] } == mapOf("videoCallIsEnabled" to false) && !sheet!!.isAdded }
    }

    /** Ben calls and hangs up while Ann's screen still rings: the server tells her app, and the screen closes. */
    @Test
    fun callCancelledByTheCallerClosesTheRingingScreen() {
        TestBackend.state { videoCallsOffered = true }
        val main = started.startMain()
        val ben = TestBackend.newUser { name = "Ben" }
        call(ben, app.owner, "ben-ann")
        val screen = ring(main)
        app.waitFor { shown(screen, "incomming") != null }
        call(ben, app.owner, "ben-ann", "cancel")
        app.waitFor { screen.isFinishing }
        // Not her own cancel: the app offers no video call settings.
        app.settle()
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("VideoCallSettingsBottomSheetDialog"))
    }

    /**
     * Ann calls Ben, her match, from his profile; he does not answer: after 40 s her screen reports the call missed and closes.
     * Once he has turned incoming calls off, her next call is refused: her screen shows the server's answer and closes.
     */
    @Test
    fun unansweredCallIsReportedMissedAndARefusedOneShown() {
        val ben = TestBackend.newUser { name = "Ben" }
        TestBackend.state { likes.add(Like(app.owner.id, ben.id, 1)); likes.add(Like(ben.id, app.owner.id, 2)) }
        val main = started.startMain()
        val profile = started.profile(main, ben.id).requireView()
        // The profile's round buttons take raw touches (pointerInteropFilter), not clicks: a finger's down and up on the button.
        fun callBen(): VideoCallActivity {
            var button: SemanticsNode? = null
            app.waitFor { layOut(profile); button = nodes(profile).firstOrNull { "Video Call" in it.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() } }; button != null }
            val at = button!!.boundsInWindow.center
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { main.window.decorView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), it, at.x, at.y, 0)) }
            return ring(main)
        }
        val screen = callBen()
        app.waitFor { TestBackend.state { videoCalls.values.any { it.receiverId == ben.id } } }
        app.waitFor { screen.isFinishing }
        val record = TestBackend.state { videoCalls.values.single() }
        assertEquals(listOf(app.owner.id, "missed"), listOf(record.callerId, record.status))

        // Ben turns incoming calls off; Ann calls again: the server refuses to ring him, her screen shows its answer and closes.
        TestBackend.state { videoCallSettings[ben.id] = hashMapOf("videoCallIsEnabled" to false) }
        val refused = callBen()
        app.waitFor { refused.isFinishing }
        assertEquals("🚫 This user does not take video calls", shown(refused, "videoCall")!!.findViewById<TextView>(R.id.videoCallStatus).text.toString())
        assertEquals(1, TestBackend.state { videoCalls.size })
    }
}
