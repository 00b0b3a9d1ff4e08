package com.peltaza.app.feature.streams

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.peltaza.app.R
import com.peltaza.app.feature.streams.fragments.streamer.BaseStreamHostFragment
import com.peltaza.app.feature.streams.fragments.streamer.StreamHostFragment
import com.peltaza.app.gifts.data.BalanceRepository
import com.peltaza.app.provider.video.agora.AgoraVideoCallProvider
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.StreamRecord
import com.peltaza.app.testing.ShadowAgoraEngine
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog

/** A viewer taps the live-talk button to join the streamer as a guest, paid with coins; too few coins open the "not enough" sheet instead;
 * in the queue, the button leaves it. The host turns live talk off (confirmed) and on again; likes an accepted guest's talk and skips her. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [ShadowAgoraEngine::class], instrumentedPackages = ["io.agora.rtc"])
@LazyApplication(LazyLoad.ON)
class LiveTalkTest {
    private val app = StreamTestApp { name = "Owner"; gender = 1; acceptedStreamRules = true }

    @After
    fun tearDown() = app.close()

    @Test
    fun paysToJoinTheStreamerAsGuest() {
        val ava = app.newStreamer("Ava")
        val bob = app.newStreamer("Bob")
        app.state {
            coins[app.owner.id] = 40
            streams[1] = StreamRecord(1, ava.id, "ava", now()).apply { liveTalkCost = 50; viewers += bob.id; liveTalkQueue += bob.id }
        }
        app.loadOwner()
        val screen = app.watch(1)
        val join = screen.findViewById<View>(R.id.liveTalkAction)
        app.waitFor { join.visibility == View.VISIBLE }

        app.tap(join)
        app.waitFor { app.activity.supportFragmentManager.findFragmentByTag("options")?.view != null }
        assertEquals(listOf(bob.id), app.state { streams.getValue(1).liveTalkQueue.toList() })

        // Coins bought meanwhile: the owner's balance as the app reloads it, until the app holds it (the
        // gifts screen's debounced save of the old balance can land between the reload's write and read).
        app.state { coins[app.owner.id] = 120 }
        val balance = GlobalContext.get().get<BalanceRepository>()
        app.waitFor { app.loadOwner(); runBlocking { balance.refresh() }; balance.optBalance().viewerCoins == 120L }
        app.tap(join)
        app.waitFor { app.state { streams.getValue(1).liveTalkQueue.toList() == listOf(bob.id, app.owner.id) } }
        assertEquals(70, app.state { coins[app.owner.id] })
        // In the queue, the button leaves it (confirmed): the server takes the owner out, and the button offers to join again.
        app.waitFor { join.isSelected }
        app.tap(join)
        app.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        app.tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        app.waitFor { app.state { streams.getValue(1).liveTalkQueue.toList() == listOf(bob.id) } && !join.isSelected }
    }

    @Test
    fun hostEndsLiveTalkAndStartsItAgain() {
        app.state { goLiveTalkCost = 50 }
        app.loadOwner()
        val host = app.goLive()
        val stream = app.activity.viewModel.streamInfoLiveData.value!!.id
        val talks = host.findViewById<View>(R.id.streamActionLiveTalk)
        app.waitFor { talks.visibility == View.VISIBLE && talks.isSelected }
        // Live talk on, its button asks first; End turns it off on the server, and the button shows it off.
        app.tap(talks)
        app.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        app.tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        app.waitFor { !talks.isSelected && app.state { !streams.getValue(stream).liveTalkOn } }
        app.tap(talks)
        app.waitFor { talks.isSelected && app.state { streams.getValue(stream).liveTalkOn } }
    }

    @Test
    fun hostLikesTheGuestThenSkipsThem() {
        val ava = app.newStreamer("Ava")
        app.state { goLiveTalkCost = 50; liveTalkAcceptSeconds = 3600 }
        app.loadOwner()
        val host = app.goLive()
        val stream = app.state { streams.values.last() }
        val fragment = app.fragment<StreamHostFragment>()!!
        // Ava asks to talk (the server's queue, stream action 16), the host accepts and her video comes (the RTC engine's report).
        app.state { stream.viewers += ava.id; stream.liveTalkQueue += ava.id }
        val queue = { status: Int -> BackendStandIn.server!!.socket!!.push(app.owner.id, mapOf("type" to "streams", "action" to 16, "streamId" to stream.id, "enabled" to true,
            "liveTalkList" to listOf(mapOf("id" to ava.id, "createTs" to app.state { now() }, "status" to status,
                "user" to mapOf("id" to ava.id, "name" to "Ava", "avatar" to TestBackend.photo(ava.id)))))) }
        queue(3)
        app.waitFor { fragment.liveTalkTimerHelper?.isRunning == true }
        app.tap(fragment.liveTalkActionLike)
        app.waitFor { app.state { ava.id in stream.liveTalkAccepted } }
        val video = BaseStreamHostFragment::class.java.getDeclaredField("videoProvider").apply { isAccessible = true }.get(fragment) as AgoraVideoCallProvider
        video.eventHandler.onRemoteVideoStateChanged(ava.id.toInt(), 2, 0, 0)
        app.waitFor { fragment.liveTalkActionLike.isEnabled && app.state { stream.liveTalker == ava.id } }
        queue(2) // the server's queue: she joined
        app.waitFor { shadowOf(fragment.liveTalkActionLike.drawable).createdFromResId == R.drawable.regular_face_smiling_fill }
        // The host's like of her talk likes her on the server; Next ends her talk there.
        app.tap(fragment.liveTalkActionLike)
        app.waitFor { app.state { liked(app.owner.id, ava.id) } }
        app.tap(host.findViewById(R.id.liveTalkActionSkip))
        app.waitFor { app.state { stream.liveTalker == null && stream.liveTalksHeld == listOf(ava.id) } }
    }
}
