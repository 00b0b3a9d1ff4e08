package com.peltaza.app.feature.streams

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.peltaza.app.R
import com.peltaza.app.feature.streams.fragments.streamer.RulesFragment
import com.peltaza.app.feature.streams.fragments.streamer.StreamHostFragment
import com.peltaza.app.feature.streams.fragments.streamer.statistic.StreamerStatisticFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.StreamPromoRecord
import com.peltaza.app.testing.ShadowAgoraEngine
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog

/**
 * Job #56 as the app runs it: LiveStreamActivity opened from the go-live button (camera and
 * microphone allowed). A first-time host gets the rules, which go live only once agreed to; the
 * welcome message typed in the preparation (longer than the 200 characters the field takes) goes
 * live on the server after the countdown. The server's promo comment for streamers invites the
 * host's followers (not another streamer's); ending the stream (confirmed) shows its statistics.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [ShadowAgoraEngine::class], instrumentedPackages = ["io.agora.rtc"])
@LazyApplication(LazyLoad.ON)
class GoLiveScreenTest {
    private val app = StreamTestApp()

    @After
    fun tearDown() = app.close()

    @Test
    fun hostAcceptsTheRulesGoesLiveAndEnds() {
        val fans = listOf(TestBackend.newUser { name = "Ava" }, TestBackend.newUser { name = "Bob" })
        val other = TestBackend.newUser { name = "Cal" }
        app.state {
            fans.forEach { streamFollows[it.id] = linkedSetOf(app.owner.id) }
            streamFollows[other.id] = linkedSetOf(fans[0].id)
            streamPromos.add(StreamPromoRecord(1, true, "Tell your followers you are live", "inviteViewers", "Invite"))
            streamPromos.add(StreamPromoRecord(2, false, "Follow the streamer", "follow", "Follow"))
        }
        app.loadOwner()
        app.open()
        val rules = { app.fragment<RulesFragment>()?.view }
        app.waitFor { rules() != null }
        val goLive = rules()!!.findViewById<View>(R.id.actionGoLive)
        assertFalse(goLive.isEnabled)
        rules()!!.findViewById<CheckBox>(R.id.streamRulesAgreeAll).isChecked = true
        app.tap(goLive)

        fun host() = app.fragment<StreamHostFragment>()
        fun preparation() = host()?.childFragmentManager?.findFragmentByTag("Preparation")?.view
        app.waitFor { preparation() != null && app.state { app.owner.acceptedStreamRules } }
        preparation()!!.findViewById<EditText>(R.id.streamPrepareMessage).setText("Welcome! " + "x".repeat(250))
        app.tap(preparation()!!.findViewById(R.id.streamPrepareStart))
        app.waitFor { app.state { streams.values.any { it.welcomeMessage != null } } && preparation() == null }
        val stream = app.state { streams.values.single() }
        assertEquals(app.owner.id, stream.streamerId)
        assertEquals(200, stream.welcomeMessage!!.length)
        app.waitFor { host()!!.requireView().findViewById<TextView>(R.id.streamViewers).text.isNotEmpty() }

        val invite = { shownButtons(host()!!.requireView().findViewById(R.id.streamCommentsList)) }
        app.waitFor { invite().isNotEmpty() }
        assertEquals(listOf("Invite"), invite().map { it.text.toString() })
        app.tap(invite().first())
        app.waitFor { app.state { streamInvites.size } == 2 }
        assertEquals(fans.map { it.id }.toSet(), app.state { streamInvites.map { it.toUserId }.toSet() })

        app.tap(host()!!.requireView().findViewById(R.id.streamActionClose))
        app.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        app.tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        app.waitFor { app.fragment<StreamerStatisticFragment>()?.view != null && app.state { stream.status } == 2 }
    }

    private fun shownButtons(view: View): List<TextView> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view.id == R.id.streamCommentBtn -> listOf(view as TextView)
        view is ViewGroup -> (0 until view.childCount).flatMap { shownButtons(view.getChildAt(it)) }
        else -> emptyList()
    }
}
