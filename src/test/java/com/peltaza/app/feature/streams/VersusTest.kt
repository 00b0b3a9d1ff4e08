package com.peltaza.app.feature.streams

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.StreamRecord
import com.peltaza.app.testing.ShadowAgoraEngine
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog

/** Job #58: a live host taps versus, starts the battle, is paired with the searching streamer (not the other), then leaves it. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [ShadowAgoraEngine::class], instrumentedPackages = ["io.agora.rtc"])
@LazyApplication(LazyLoad.ON)
class VersusTest {
    private val app = StreamTestApp { name = "Owner"; gender = 1; acceptedStreamRules = true }

    @After
    fun tearDown() = app.close()

    @Test
    fun hostIsPairedWithASearchingStreamerAndLeaves() {
        val zoe = app.newStreamer("Zoe")
        val ann = app.newStreamer("Ann")
        app.state {
            streams[1] = StreamRecord(1, zoe.id, "zoe", now()).apply { versusSearching = true }
            streams[2] = StreamRecord(2, ann.id, "ann", now())
        }
        val host = app.goLive()
        val mine = app.activity.viewModel.streamInfoLiveData.value!!.id

        app.tap(host.findViewById(R.id.streamActionVersus))
        val sheet = { app.activity.supportFragmentManager.findFragmentByTag("StartVersusDialog")?.view }
        app.waitFor { sheet() != null }
        app.tap(sheet()!!.findViewById(R.id.start_versus_action))
        app.waitFor { app.state { streams.getValue(mine).versusWith == 1L && streams.getValue(1).versusWith == mine } }
        assertNull(app.state { streams.getValue(2).versusWith })

        app.waitFor { app.activity.viewModel.isVersusStarted() }
        app.tap(host.findViewById(R.id.streamActionVersus))
        app.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        app.tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        app.waitFor { app.state { streams.getValue(mine).versusWith == null && streams.getValue(1).versusWith == null } }
    }
}
