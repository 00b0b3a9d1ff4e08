package com.peltaza.app.feature.streams

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.fragments.viewer.StreamViewerFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.StreamRecord
import com.peltaza.app.testing.ShadowAgoraEngine
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job #55 on screen, as the app starts it (its Application and Koin): LiveStreamActivity opened
 * for a live stream shows the viewer screen with its viewers; a typed comment reaches the server
 * and appears in the comments, a blank one is not sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [ShadowAgoraEngine::class], instrumentedPackages = ["io.agora.rtc"])
class WatchStreamScreenTest {
    private val app = SignedInApp { name = "Owner"; gender = 1 }

    @After
    fun tearDown() = app.close()

    @Test
    fun viewerSeesTheStreamAndComments() {
        val ava = TestBackend.newUser { name = "Ava"; gender = 2; photos.add(TestBackend.photo(id)) }
        val bob = TestBackend.newUser { name = "Bob"; gender = 1 }
        val live = TestBackend.state {
            StreamRecord(1, ava.id, "ava-channel", now()).apply { viewers += bob.id; totalViewers += bob.id }
                .also { streams[1] = it }
        }
        val activity = Robolectric.buildActivity(LiveStreamActivity::class.java, Intent().putExtra(".streamId", 1L))
            .setup().get()
        fun viewer() = activity.supportFragmentManager.fragments.filterIsInstance<StreamViewerFragment>().firstOrNull()?.view
        app.waitFor { viewer()?.findViewById<TextView>(R.id.streamViewers)?.text?.startsWith("2 ") == true }
        val screen = viewer()!!
        fun comments() = TestBackend.state { live.comments.map { it.third } }

        val input = screen.findViewById<EditText>(R.id.streamChatInput)
        input.setText("   ")
        app.tap(screen.findViewById(R.id.streamActionSend))
        input.setText("Hi Ava")
        app.tap(screen.findViewById(R.id.streamActionSend))
        app.waitFor { comments().isNotEmpty() && texts(screen.findViewById(R.id.streamCommentsList)).any { "Hi Ava" in it } }
        assertEquals(listOf("Hi Ava"), comments())
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
