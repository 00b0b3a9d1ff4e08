package com.peltaza.app.feature.streams

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.fragments.streamer.StreamHostFragment
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.StreamPromoRecord
import com.peltaza.app.testing.ShadowAgoraEngine
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job #56 on screen, as the app starts it: LiveStreamActivity opened with no stream (camera and
 * microphone allowed, rules accepted) shows the host screen with its preparation; the welcome
 * message typed there (longer than the 200 characters the field takes) goes live on the server
 * after the countdown, and the host screen shows the live stream's viewers. The server's promo comment
 * for streamers invites the host's followers (not another streamer's) to the stream.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [ShadowAgoraEngine::class], instrumentedPackages = ["io.agora.rtc"])
class GoLiveScreenTest {
    private val app = SignedInApp { name = "Owner"; gender = 1; acceptedStreamRules = true }

    @After
    fun tearDown() = app.close()

    @Test
    fun hostPreparesAndGoesLive() {
        val fans = listOf(TestBackend.newUser { name = "Ava" }, TestBackend.newUser { name = "Bob" })
        val other = TestBackend.newUser { name = "Cal" }
        TestBackend.state {
            fans.forEach { streamFollows[it.id] = linkedSetOf(app.owner.id) }
            streamFollows[other.id] = linkedSetOf(fans[0].id)
            streamPromos.add(StreamPromoRecord(1, true, "Tell your followers you are live", "inviteViewers", "Invite"))
            streamPromos.add(StreamPromoRecord(2, false, "Follow the streamer", "follow", "Follow"))
        }
        // The owner's profile as the start loads it (the splash's ownerRepository.updateUser()).
        runBlocking { GlobalContext.get().get<OwnerUserRepository>().updateUser() }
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

        val invite = { shownButtons(host()!!.requireView().findViewById(R.id.streamCommentsList)) }
        app.waitFor { invite().isNotEmpty() }
        assertEquals(listOf("Invite"), invite().map { it.text.toString() })
        app.tap(invite().first())
        app.waitFor { TestBackend.state { streamInvites.size } == 2 }
        assertEquals(fans.map { it.id }.toSet(), TestBackend.state { streamInvites.map { it.toUserId }.toSet() })
    }

    private fun shownButtons(view: View): List<TextView> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view.id == R.id.streamCommentBtn -> listOf(view as TextView)
        view is ViewGroup -> (0 until view.childCount).flatMap { shownButtons(view.getChildAt(it)) }
        else -> emptyList()
    }
}
