package com.peltaza.app.videocall

import com.peltaza.app.testing.TestBackend
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.trackingModule
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.database.tracking.TrackingEventDatabase
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.videocall.data.VideoCallViewModel
import com.peltaza.app.videocall.entity.Receiver
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job #64: make and receive a 1:1 video call. The call screens' view model (videoCallModule, the
 * app's VideoCallBridgeAPP) signals the call through the backend stand-in; the RTC media is not
 * rebuilt, so the test follows the signalling: start, the receiver's incoming screen, accept, end.
 */
@RunWith(RobolectricTestRunner::class)
class VideoCallTest {

    private val context = RuntimeEnvironment.getApplication()
    private var token: String? = null
    private lateinit var db: TrackingEventDatabase

    @Before
    fun setUp() {
        TestBackend.start()
        PreferencesHelper(context)
        db = TestBackend.trackingDatabase()
        startKoin {
            androidContext(context)
            modules(videoCallModule, trackingModule, TestBackend.hosts(db, { token }), module {
                single<VideoCallBridge> { VideoCallBridgeAPP() }
            })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        db.close()
        TestBackend.stop()
    }

    private fun user(name: String): UserRecord = TestBackend.newUser { this.name = name }

    private fun signIn(user: UserRecord) {
        token = TestBackend.signIn(user)
        OwnerPrefs.sharedPreferences.edit().putLong("ownerId", user.id).commit()
    }

    private fun screen(receiver: Receiver): VideoCallViewModel =
        GlobalContext.get().get<VideoCallViewModel>().apply { setReceiver(receiver) }

    private fun waitFor(condition: () -> Boolean) = TestBackend.waitFor(done = condition)

    private fun joined(vm: VideoCallViewModel): String? = (vm.videoCallLiveData.value as? VideoCallEvents.JoinToChannel)?.channelId

    @Test
    fun callAnsweredAndEnded() {
        val ann = user("Ann")
        val ben = user("Ben")
        val cid = user("Cid")

        // Ann calls Ben: no channel rings for her, so her screen starts one.
        signIn(ann)
        val caller = screen(Receiver("Ben", ben.id, ""))
        waitFor { caller.statesLiveData.value is UiEvent.OpenThread }
        caller.joinToChannel()
        waitFor { joined(caller) != null }
        val channel = joined(caller)!!

        // Cid was not called: his screen for that channel finds nothing ringing for him.
        signIn(cid)
        val stranger = screen(Receiver("Ann", ann.id, "", channelId = channel))
        waitFor { stranger.statesLiveData.value is UiEvent.OpenThread }

        // Ben's screen shows the incoming call and answers it.
        signIn(ben)
        val receiver = screen(Receiver("Ann", ann.id, "", channelId = channel))
        waitFor { receiver.statesLiveData.value == UiEvent.ShowIncoming }
        receiver.joinToChannel()
        waitFor { joined(receiver) == channel }
        assertEquals("active", TestBackend.state.videoCalls[channel]?.status)

        // Ann hangs up after 65.4 s.
        signIn(ann)
        runBlocking { caller.endCall(65_400) }
        waitFor { caller.statesLiveData.value is UiEvent.Close }
        assertEquals(ReasonOfQuit.END, (caller.statesLiveData.value as? UiEvent.Close)?.reason)
        assertEquals("finished", TestBackend.state.videoCalls[channel]?.status)
        assertEquals(65L, TestBackend.state.videoCalls[channel]?.durationSeconds)
    }

    @Test
    fun unansweredCallIsReportedMissed() {
        val ann = user("Ann")
        val ben = user("Ben")
        signIn(ann)
        val caller = screen(Receiver("Ben", ben.id, ""))
        waitFor { caller.statesLiveData.value is UiEvent.OpenThread }
        caller.joinToChannel()
        waitFor { joined(caller) != null }
        runBlocking { caller.onMissedCall() }
        assertEquals("missed", TestBackend.state.videoCalls[joined(caller)]?.status)
    }
}
