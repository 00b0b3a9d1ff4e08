package com.peltaza.app.feature.streams

import android.Manifest
import android.widget.EditText
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.fragments.streamer.StreamHostFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.testing.ShadowAgoraEngine
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job #56 on screen, as the app starts it: LiveStreamActivity opened with no stream (camera and
 * microphone allowed, rules accepted) shows the host screen with its preparation; the welcome
 * message typed there (longer than the 200 characters the field takes) goes live on the server
 * after the countdown, and the host screen shows the live stream's viewers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [ShadowAgoraEngine::class], instrumentedPackages = ["io.agora.rtc"])
class GoLiveScreenTest {
    private val app = SignedInApp { name = "Owner"; gender = 1; acceptedStreamRules = true }

    @After
    fun tearDown() = app.close()

    @Test
    fun hostPreparesAndGoesLive() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val activity = Robolectric.buildActivity(LiveStreamActivity::class.java).setup().get()
        fun host() = activity.supportFragmentManager.fragments.filterIsInstance<StreamHostFragment>().firstOrNull()
        fun preparation() = host()?.childFragmentManager?.findFragmentByTag("Preparation")?.view
        app.waitFor { preparation() != null }

        preparation()!!.findViewById<EditText>(R.id.streamPrepareMessage).setText("Welcome! " + "x".repeat(250))
        app.tap(preparation()!!.findViewById(R.id.streamPrepareStart))
        app.waitFor { TestBackend.state { streams.values.any { it.welcomeMessage != null } } && preparation() == null }
        val stream = TestBackend.state { streams.values.single() }
        assertEquals(app.owner.id, stream.streamerId)
        assertEquals(200, stream.welcomeMessage!!.length)
        app.waitFor { host()!!.requireView().findViewById<TextView>(R.id.streamViewers).text.isNotEmpty() }
    }
}
