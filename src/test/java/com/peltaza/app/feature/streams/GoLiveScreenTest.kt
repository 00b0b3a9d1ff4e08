package com.peltaza.app.feature.streams

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.peltaza.app.R
import com.peltaza.app.feature.streams.challenges.ui.SimpleGiftHolderFragment
import com.peltaza.app.feature.streams.fragments.streamer.RulesFragment
import com.peltaza.app.feature.streams.fragments.streamer.StreamHostFragment
import com.peltaza.app.feature.streams.fragments.streamer.statistic.StreamerStatisticFragment
import com.peltaza.app.feature.streams.widget.LiveChallengeRow
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.ChallengeConfigRecord
import com.peltaza.app.stubs.backend.GiftCategoryRecord
import com.peltaza.app.stubs.backend.GiftRecord
import com.peltaza.app.stubs.backend.StreamPromoRecord
import com.peltaza.app.testing.ShadowAgoraEngine
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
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
 * host's followers (not another streamer's); the host starts a live challenge (a task, its count and a
 * gift); ending the stream (confirmed) shows its statistics.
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
            giftCategories.add(GiftCategoryRecord(10, "Love", (1..6).map { GiftRecord(it, "Gift $it", 10 * it) }))
            streamChallenges = ChallengeConfigRecord(listOf(Triple("Sing a song", 1, 3), Triple("Dance", 2, 5), Triple("Joke", 3, 1)), (1..10).toList())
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

        // The challenge sheet: a row's task, its count (the number picker opens at the row's) and a gift from the gift picker start a challenge.
        app.tap(host()!!.requireView().findViewById(R.id.streamActionChallenge))
        val sheet = { app.activity.supportFragmentManager.findFragmentByTag("StartLiveChallengeBottomSheetDialog") }
        val row = { sheet()?.view?.findViewById<LiveChallengeRow>(R.id.challenge_row_first) }
        app.waitFor { row()?.findViewById<EditText>(R.id.challenge_task_text)?.hint == "Sing a song" }
        row()!!.findViewById<EditText>(R.id.challenge_task_text).setText("Sing with me")
        val count = row()!!.findViewById<TextView>(R.id.challenge_number_picker)
        app.tap(count)
        app.waitFor { count.text == "3" }
        ShadowDialog.getLatestDialog().dismiss()
        app.tap(row()!!.findViewById(R.id.challenge_gift))
        val picker = { sheet()!!.childFragmentManager.findFragmentByTag("SimpleGiftHolderFragment") as? SimpleGiftHolderFragment }
        app.waitFor { picker()?.view != null }
        // A gift cell's pick (LiveChallengeGiftsFragment.onGift) for the row; the picker pages only selected gifts (none here).
        picker()!!.viewModel.selectGift(R.id.challenge_row_first, runBlocking { picker()!!.viewModel.repository.getGiftById(5) }!!)
        val start = sheet()!!.requireView().findViewById<View>(R.id.btn_challenge_start)
        app.waitFor { start.isEnabled }
        app.tap(start)
        app.waitFor { app.state { stream.challenges.isNotEmpty() } }
        assertEquals(listOf(Triple(5, 3L, "Sing with me")), app.state { stream.challenges.map { Triple(it.giftId, it.count, it.title) } })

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
