package com.peltaza.app.videocall

import android.app.Activity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.videocall.data.VideoCallViewModel
import com.peltaza.app.videocall.entity.Receiver
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * Job #64: make and receive a 1:1 video call, on the app's own Application and Koin (videoCallModule,
 * VideoCallBridgeAPP): the owner's VideoCallActivity, opened with the Intent the app builds, signals
 * the call through the backend stand-in; the other side calls the server itself. The RTC media is not
 * rebuilt, and the incoming screen (IncomingVideoCallFragment: answer, hang up) is not in the tree:
 * the test answers and hangs up through the screen's view model, as those buttons do.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class VideoCallTest {
    private val app = SignedInApp { name = "Ann" }
    private val screens = ArrayList<ActivityController<VideoCallActivity>>()

    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() }
        app.close()
    }

    /** The call screen as the app opens it (VideoCallActivity.startVideoCall); its view model. */
    private fun open(receiver: Receiver): VideoCallViewModel {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        VideoCallActivity.startVideoCall(host, receiver)
        val screen = Robolectric.buildActivity(VideoCallActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        screens.add(screen)
        return screen.get().viewModel
    }

    /** [caller]'s phone starts a call to [to] on the server. */
    private fun call(caller: UserRecord, to: UserRecord, channel: String) {
        val token = TestBackend.signIn(caller)
        val body = FormBody.Builder().add("action", "start").add("receiverID", "${to.id}").add("channelID", channel).build()
        TestBackend.client { token }.newCall(Request.Builder().url(TestBackend.APP_HOST + "videocall").post(body).build()).execute().close()
    }

    private fun joined(vm: VideoCallViewModel): String? = (vm.videoCallLiveData.value as? VideoCallEvents.JoinToChannel)?.channelId

    @Test
    fun incomingCallAnsweredAndEnded() {
        val ben = TestBackend.newUser { name = "Ben" }
        val cid = TestBackend.newUser { name = "Cid" }
        call(ben, app.owner, "ben-ann")
        call(ben, cid, "ben-cid")

        // A call link for a channel that does not ring for Ann: her screen finds nothing to answer.
        val stranger = open(Receiver("Ben", ben.id, "", channelId = "ben-cid"))
        app.waitFor { stranger.statesLiveData.value is UiEvent.OpenThread }

        // Ben's call: Ann's screen shows it incoming, and she answers.
        val screen = open(Receiver("Ben", ben.id, "", channelId = "ben-ann"))
        app.waitFor { screen.statesLiveData.value == UiEvent.ShowIncoming }
        screen.joinToChannel()
        app.waitFor { joined(screen) == "ben-ann" }
        assertEquals("active", TestBackend.state { videoCalls["ben-ann"]?.status })

        // Ann hangs up after 65.4 s; her screen closes.
        screen.eventsScope.launch { screen.endCall(65_400) }
        app.waitFor { screen.statesLiveData.value is UiEvent.Close }
        assertEquals(ReasonOfQuit.END, (screen.statesLiveData.value as UiEvent.Close).reason)
        assertEquals("finished", TestBackend.state { videoCalls["ben-ann"]?.status })
        assertEquals(65L, TestBackend.state { videoCalls["ben-ann"]?.durationSeconds })
        assertTrue(screens[1].get().isFinishing)
    }

    @Test
    fun unansweredCallIsReportedMissed() {
        val ben = TestBackend.newUser { name = "Ben" }
        val caller = open(Receiver("Ben", ben.id, ""))
        app.waitFor { caller.statesLiveData.value is UiEvent.OpenThread }
        caller.joinToChannel()
        app.waitFor { joined(caller) != null }
        caller.eventsScope.launch { caller.onMissedCall() }
        app.waitFor { TestBackend.state { videoCalls[joined(caller)]?.status } == "missed" }
    }
}
