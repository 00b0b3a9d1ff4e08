package com.peltaza.app.feature.streams

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.adapters.list.VersusEmptyItemViewHolder
import com.peltaza.app.feature.streams.adapters.list.VersusInviteAdapter
import com.peltaza.app.feature.streams.adapters.list.VersusSkeletonItem
import com.peltaza.app.feature.streams.fragments.streamer.BaseStreamHostFragment
import com.peltaza.app.feature.streams.fragments.streamer.StreamHostFragment
import com.peltaza.app.provider.video.agora.AgoraVideoCallProvider
import com.peltaza.app.feature.streams.remote.VersusBattleApi
import com.peltaza.app.feature.streams.versus.ui.VersusInviteItem
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.StreamRecord
import com.peltaza.app.testing.Layouts.apart
import com.peltaza.app.testing.Layouts.laidOut
import com.peltaza.app.testing.ShadowAgoraChannel
import com.peltaza.app.testing.ShadowAgoraEngine
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * A live host taps versus, starts the battle, is paired with the searching streamer (not the other); the versus's one
 * round ends, the rematch is offered, both accept and a new versus begins; its rematch offer runs out (the host is told the
 * opponent declined), then the opponent declines it (the host is told, the versus ends); paired again, the host declines the
 * rematch (the server ends the pairing); paired again, a gift to the host shows on its side and the host leaves the versus; then invites a live streamer from the
 * versus sheet's invite list (tracked; the live talk is off while the host waits). A host accepts a streamer's invite, and their versus starts; the streamer leaves it and is disqualified.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [ShadowAgoraEngine::class, ShadowAgoraChannel::class], instrumentedPackages = ["io.agora.rtc"])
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
            streams[1] = StreamRecord(1, zoe.id, "zoe", now())
            streams[2] = StreamRecord(2, ann.id, "ann", now())
            versusRounds = 1
            versusRoundSeconds = 1
        }
        val host = app.goLive()
        val mine = app.activity.viewModel.streamInfoLiveData.value!!.id
        val versus = app.activity.viewModel.versusInteractor
        val versusButton = host.findViewById<View>(R.id.streamActionVersus)
        val zoeApi = TestBackend.retrofit(TestBackend.APP_HOST, { TestBackend.signIn(zoe) }).create(VersusBattleApi::class.java)

        // From the versus sheet's start the host is paired with Zoe, who is searching (not with Ann), and their versus begins.
        val sheet = { app.activity.supportFragmentManager.findFragmentByTag("StartVersusDialog")?.view }
        val versusWithZoe = {
            app.state { streams.getValue(1).versusSearching = true }
            app.tap(versusButton)
            app.waitFor { sheet() != null }
            app.tap(sheet()!!.findViewById(R.id.start_versus_action))
            app.waitFor { app.state { streams.getValue(mine).versusWith == 1L && streams.getValue(1).versusWith == mine } && versus.isVersusActive }
        }
        versusWithZoe()
        assertNull(app.state { streams.getValue(2).versusWith })

        // Its one round over, the host finishes the versus and is offered a rematch; both accept and the rematch begins.
        val rematch = { app.fragment<StreamHostFragment>()!!.childFragmentManager.findFragmentByTag("VersusRematchDialog")?.view }
        app.waitFor { rematch() != null }
        val first = app.state { versuses.values.single() }
        assertTrue(listOf(R.id.rematch_versus_action_positive, R.id.rematch_versus_action_negative).all { rematch()!!.findViewById<TextView>(it).text.isNotEmpty() })
        // On a 1080x1920 screen, its two answers each have their own place.
        assertTrue(apart(laidOut(rematch()!!), R.id.rematch_versus_action_positive, R.id.rematch_versus_action_negative))
        // Measured as its sheet is (at most the screen's height), it is only as high as its views, so the screen above it is left to the dialog's tap outside.
        assertTrue(rematch()!!.run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST)); measuredHeight < 1920 })
        app.tap(rematch()!!.findViewById(R.id.rematch_versus_action_positive))
        app.waitFor { app.state { first.rematchAccepted == setOf(mine) } }
        runBlocking { zoeApi.sendVersusRematchAccept(first.id).close() }
        app.waitFor { versus.versusConfig?.versusId.let { it != null && it != first.id } }
        // The rematch over, its offer runs out unanswered (the dialog's countdown, the server's versusRematchTimeout): the host is told Zoe declined.
        val declined = app.activity.getString(R.string.versus_game_rematch_decline_inapp, "Zoe")
        val told = { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.inappText)?.text?.toString() == declined }
        app.waitFor { rematch() != null && told() }
        // Zoe declines: the host is told so again, the dialog closes and the versus ends.
        runBlocking { zoeApi.sendVersusRematchDecline(app.state { versuses.values.last().id }).close() }
        app.waitFor { ShadowToast.shownToastCount() == 2 && told() && rematch() == null && !versusButton.isActivated && versus.versusConfig == null }

        // Paired again, the host declines the rematch: the server ends the pairing and the host's versus ends, untold.
        versusWithZoe()
        app.waitFor { rematch() != null }
        val third = app.state { versuses.values.last() }
        app.tap(rematch()!!.findViewById(R.id.rematch_versus_action_negative))
        app.waitFor { app.state { third.rematchDeclined && streams.getValue(1).versusWith == null } && !versusButton.isActivated && versus.versusConfig == null }
        assertEquals(2, ShadowToast.shownToastCount())

        // Paired again, with rounds of a minute, the host leaves the versus.
        app.state { versusRoundSeconds = 60 }
        versusWithZoe()
        // Ann's gift to the host during the versus shows on the host's side.
        BackendStandIn.server!!.socket!!.push(app.owner.id, mapOf("type" to "streams", "action" to 11, "streamId" to mine,
            "gift" to mapOf("id" to 1, "name" to "Gift 1", "price" to 10, "image" to TestBackend.photo(1)["urlS"]),
            "user" to mapOf("id" to ann.id, "name" to "Ann", "avatar" to TestBackend.photo(ann.id))))
        app.waitFor { host.findViewById<View>(R.id.versusGiftForMe)?.visibility == View.VISIBLE }
        app.tap(versusButton)
        app.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        app.tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        app.waitFor { app.state { streams.getValue(mine).versusWith == null && streams.getValue(1).versusWith == null } }

        val list = { app.fragment<StreamHostFragment>()!!.childFragmentManager.findFragmentByTag("VersusInviteListBottomSheet")?.view }
        // The list's first row, its sheet measured as it is (at most the screen's height).
        val firstRow = { list()?.let { v ->
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            v.layout(0, 0, 1080, v.measuredHeight)
            v.findViewById<RecyclerView>(R.id.versus_invite_list).findViewHolderForAdapterPosition(0)
        } }
        // With Zoe and Ann in a versus together, no one is to be invited: until the server's answer comes (held back here) the list
        // shows its loading row, then its empty row; each has a height, and the empty one says nothing was found.
        app.state { streams.getValue(1).versusWith = 2; streams.getValue(2).versusWith = 1 }
        app.tap(versusButton)
        app.waitFor { sheet() != null }
        val shown = { list()?.findViewById<RecyclerView>(R.id.versus_invite_list)?.let { (it.adapter as VersusInviteAdapter).currentList.firstOrNull() } }
        synchronized(TestBackend.state) {
            app.tap(sheet()!!.findViewById(R.id.start_versus_invite))
            app.waitFor { shown() == VersusInviteItem.Skeleton }
            assertTrue(((firstRow() as? VersusSkeletonItem)?.itemView?.height ?: 0) > 0)
        }
        app.waitFor { shown() == VersusInviteItem.Empty }
        val empty = (firstRow() as? VersusEmptyItemViewHolder)?.itemView as? ViewGroup
        assertTrue(empty != null && empty.height > 0 && empty.children.any { (it as? TextView)?.text?.toString() == app.activity.getString(R.string.dialog_search_empty) })
        // The list closed and Zoe and Ann apart again, the host opens it anew.
        (app.fragment<StreamHostFragment>()!!.childFragmentManager.findFragmentByTag("VersusInviteListBottomSheet") as DialogFragment).dismiss()
        app.waitFor { list() == null }
        app.state { streams.getValue(1).versusWith = null; streams.getValue(2).versusWith = null }
        app.tap(versusButton)
        app.waitFor { sheet() != null }
        app.tap(sheet()!!.findViewById(R.id.start_versus_invite))
        val row = { name: String -> list()?.findViewById<RecyclerView>(R.id.versus_invite_list)?.let { rows ->
            // Laid out as on a phone screen: the sheet's whole list.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            rows.layout(0, 0, 1080, 2000)
            rows.children.firstOrNull { it.findViewById<TextView?>(R.id.versus_invite_item_name)?.text == name }
        } }
        app.waitFor { list()?.findViewById<RecyclerView>(R.id.versus_invite_list)?.adapter?.itemCount == 3 } // a header, Zoe and Ann
        app.waitFor { row("Zoe") != null && row("Ann") != null }
        // Its first row, the header, has a height and shows the list's title.
        val header = list()!!.findViewById<RecyclerView>(R.id.versus_invite_list).findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
        assertTrue(header.height > 0 && header.children.any { (it as? TextView)?.text?.toString() == app.activity.getString(R.string.versus_send_invite) })
        // Ann's name and her check box each have their own place in her row.
        assertTrue(apart(row("Ann")!!, R.id.versus_invite_item_name, R.id.versus_invite_item_checkbox))
        app.tap(row("Ann")!!)
        val invite = list()!!.findViewById<View>(R.id.btn_versus_invite_list)
        app.waitFor { invite.isEnabled }
        assertTrue((invite as TextView).text.isNotEmpty())
        // On a 1080x1920 screen, the list and Invite each have their own place.
        assertTrue(apart(laidOut(list()!!), R.id.versus_invite_list, R.id.btn_versus_invite_list))
        app.tap(invite)
        app.waitFor { app.state { streams.getValue(mine).versusInvited.isNotEmpty() } }
        assertEquals(setOf(ann.id), app.state { streams.getValue(mine).versusInvited.toSet() })
        // The send is tracked and the host waits for the answer: the live talk is off meanwhile.
        app.waitFor { app.state { events.any { it.action == "click_stream_versus_invite_send" } } &&
            !host.findViewById<View>(R.id.streamActionLiveTalk).isEnabled }
    }

    @Test
    fun inviteRowsShowTheirOwnStreamers() {
        val zoe = app.newStreamer("Zoe")
        val ann = app.newStreamer("Ann")
        app.state { streams[1] = StreamRecord(1, zoe.id, "zoe", now()); streams[2] = StreamRecord(2, ann.id, "ann", now()) }
        val host = app.goLive()
        app.tap(host.findViewById(R.id.streamActionVersus))
        val sheet = { app.activity.supportFragmentManager.findFragmentByTag("StartVersusDialog")?.view }
        app.waitFor { sheet() != null }
        app.tap(sheet()!!.findViewById(R.id.start_versus_invite))
        val rows = { app.fragment<StreamHostFragment>()!!.childFragmentManager.findFragmentByTag("VersusInviteListBottomSheet")?.view?.findViewById<RecyclerView>(R.id.versus_invite_list) }
        val names = { rows()?.let { list ->
            laidOut(list)
            (1 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.versus_invite_item_name)?.text?.toString() }
        } }
        app.waitFor { names() == listOf("Zoe", "Ann") }
        // The list given anew in the other order, both unchecked: each row shows the streamer now at its place.
        val adapter = rows()!!.adapter as VersusInviteAdapter
        adapter.submitList(adapter.currentList.let { listOf(it[0], it[2], it[1]) })
        app.waitFor { names() == listOf("Ann", "Zoe") }
        // Ann's diamonds given anew (gifts to her stream): her row shows them.
        adapter.submitList(adapter.currentList.map { if (it is VersusInviteItem.Item && it.user.id == ann.id) it.copy(user = it.user.copy(diamonds = 70)) else it })
        app.waitFor { rows()!!.let { laidOut(it); it.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.versus_invite_item_diamonds)?.text?.toString() } == "70" }
    }

    @Test
    fun hostAcceptsAStreamersVersusInvite() {
        val zoe = app.newStreamer("Zoe")
        app.state { streams[1] = StreamRecord(1, zoe.id, "zoe", now()); versusRounds = 1; versusRoundSeconds = 60 }
        app.goLive()
        val mine = app.activity.viewModel.streamInfoLiveData.value!!.id
        // Zoe invites the host to a versus: the host's invite sheet names her; its accept starts their versus.
        runBlocking { TestBackend.retrofit(TestBackend.APP_HOST, { TestBackend.signIn(zoe) }).create(VersusBattleApi::class.java).sendVersusInvites(listOf(app.owner.id)).close() }
        val invite = { app.fragment<StreamHostFragment>()!!.childFragmentManager.findFragmentByTag("VersusInviteBottomSheet")?.view }
        app.waitFor { invite()?.findViewById<TextView>(R.id.versusInviteTitle)?.text?.contains("Zoe") == true }
        app.tap(invite()!!.findViewById(R.id.versusInviteAccept))
        app.waitFor { app.state { streams.getValue(mine).versusWith == 1L } && app.activity.viewModel.versusInteractor.isVersusActive }
        // Zoe leaves it (the RTC engine's report): the host's app has her disqualified, and the server ends their versus.
        val video = BaseStreamHostFragment::class.java.getDeclaredField("videoProvider").apply { isAccessible = true }
            .get(app.fragment<StreamHostFragment>()) as AgoraVideoCallProvider
        video.eventHandler.onUserOffline(zoe.id.toInt(), 0)
        app.waitFor { app.state { versuses.values.last().finished && streams.getValue(mine).versusWith == null && streams.getValue(1).versusWith == null } }
    }
}
