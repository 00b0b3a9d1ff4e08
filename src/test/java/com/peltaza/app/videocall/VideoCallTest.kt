package com.peltaza.app.videocall

import android.os.Looper
import androidx.room.Room
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.TrackRetrofit
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.tracking.data.TrackingEventDao
import com.peltaza.app.common.trackingModule
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.database.tracking.TrackingEventDatabase
import com.peltaza.app.presentation.di.koin.BackendHostInterceptor
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.videocall.data.VideoCallViewModel
import com.peltaza.app.videocall.entity.Receiver
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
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
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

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
        BackendStandIn.start()
        PreferencesHelper(context)
        db = Room.inMemoryDatabaseBuilder(context, TrackingEventDatabase::class.java).build()
        val client = OkHttpClient.Builder()
            .addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }
            .addInterceptor(BackendHostInterceptor()).build()
        fun retrofit(host: String) = Retrofit.Builder().baseUrl(host).client(client)
            .addConverterFactory(GsonConverterFactory.create(GsonProvider.gson)).build()
        startKoin {
            androidContext(context)
            modules(videoCallModule, trackingModule, module {
                single<Retrofit>(BaseRetrofit) { retrofit("https://app.sample.example/") }
                single<Retrofit>(TrackRetrofit) { retrofit("https://track.sample.example/") }
                single<TrackingEventDao> { db.trackingEventDao() }
                single<VideoCallBridge> { VideoCallBridgeAPP() }
            })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        db.close()
        BackendStandIn.stop()
    }

    private fun user(name: String): UserRecord = synchronized(BackendStandIn.state) {
        BackendStandIn.state.newUser().apply { this.name = name }
    }

    private fun signIn(user: UserRecord) {
        token = synchronized(BackendStandIn.state) { BackendStandIn.state.openSession(user).accessToken }
        OwnerPrefs.sharedPreferences.edit().putLong("ownerId", user.id).commit()
    }

    private fun screen(receiver: Receiver): VideoCallViewModel =
        GlobalContext.get().get<VideoCallViewModel>().apply { setReceiver(receiver) }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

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
        assertEquals("active", BackendStandIn.state.videoCalls[channel]?.status)

        // Ann hangs up after 65.4 s.
        signIn(ann)
        runBlocking { caller.endCall(65_400) }
        waitFor { caller.statesLiveData.value is UiEvent.Close }
        assertEquals(ReasonOfQuit.END, (caller.statesLiveData.value as? UiEvent.Close)?.reason)
        assertEquals("finished", BackendStandIn.state.videoCalls[channel]?.status)
        assertEquals(65L, BackendStandIn.state.videoCalls[channel]?.durationSeconds)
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
        assertEquals("missed", BackendStandIn.state.videoCalls[joined(caller)]?.status)
    }
}
