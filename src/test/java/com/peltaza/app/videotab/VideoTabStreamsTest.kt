package com.peltaza.app.videotab

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.peltaza.app.R
import com.peltaza.app.feature.streams.LiveStreamActivity
import com.peltaza.app.feature.streams.adapters.list.AdapterItem
import com.peltaza.app.feature.streams.adapters.list.AffichesListViewHolder
import com.peltaza.app.feature.streams.affiche.AfficheBottomSheet
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import com.peltaza.app.leaderboard.ui.LeaderBoardFragment
import com.peltaza.app.leaderboard.ui.LeaderBoardGiftersFragment
import com.peltaza.app.leaderboard.ui.adapter.LeaderBoardPagingAdapter
import com.peltaza.app.leaderboard.ui.adapter.StreamersLeaderBoardAdapter
import com.peltaza.app.leaderboard.ui.adapter.viewholder.ClickableHeaderVH
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.dialogs.StoryBoardFilterBottomSheetDialog
import com.peltaza.app.stubs.backend.AfficheRecord
import com.peltaza.app.stubs.backend.GiftRecord
import com.peltaza.app.stubs.backend.SentGiftRecord
import com.peltaza.app.stubs.backend.StreamRecord
import com.peltaza.app.testing.ComposeNodes
import com.peltaza.app.testing.Layouts.apart
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * From the app's start, through the video tab's live page (the server's funnel without the feed
 * tab): the leaderboard row and the streams live now (not the finished one) are listed, and a tap on a
 * stream opens it in LiveStreamActivity. The scheduled streams (affiches) not yet held are shown soonest
 * first; one opened turns its reminder on. The leaderboard row opens the streams leaderboard,
 * streamers by the gift coins they got in their live streams and viewers by the coins they gave; "See all" opens
 * its periods, each counting only the gifts of its time. The live page's filters narrow its streams to the genders chosen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class VideoTabStreamsTest {
    private val started = StartedApp { name = "Ann"; gender = 2 }
    private val app = started.app

    init { TestBackend.state { feedTabOffered = false } }

    /** Closed as a user leaves it: else the affiches carousel's timer scrolls its list in the later tests' frames. */
    @After
    fun tearDown() = started.close()

    @Test
    fun liveStreamsAreListedAndOpen() {
        val ava = TestBackend.newUser { name = "Ava" }; val zoe = TestBackend.newUser { name = "Zoe" }
        val max = TestBackend.newUser { name = "Max" }
        TestBackend.state {
            streams[1] = StreamRecord(1, ava.id, "ava-channel", now()).apply { liveTalkCost = 10 }
            streams[2] = StreamRecord(2, zoe.id, "zoe-channel", now())
            streams[3] = StreamRecord(3, max.id, "max-channel", now()).apply { status = 2 }
        }
        val activity = started.startMain()
        val screen = started.liveTab(activity)
        val streams = { screen.streamListAdapter.currentList.filterIsInstance<AdapterItem.Stream>() }
        app.waitFor { streams().size == 2 }
        assertEquals(AdapterItem.LeaderBoard, screen.streamListAdapter.currentList.first())
        assertEquals(setOf("Ava", "Zoe"), streams().map { it.streamInfo.streamer.user.name }.toSet())
        // The tab's pages are named, with no format placeholder left in a name (the live page's read "Live %1$s %2$s %3$s %4$s").
        val tabs = activity.supportFragmentManager.fragments.filterIsInstance<DiscoveryTabFragment>().single().requireView().findViewById<TabLayout>(R.id.tabs)
        assertEquals(emptyList<String>(), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }.filter { '%' in it })

        val position = screen.streamListAdapter.currentList.indexOfFirst { it is AdapterItem.Stream && it.streamInfo.id == 2L }
        val recycler = screen.requireView().findViewById<RecyclerView>(com.peltaza.app.R.id.recycler)
        app.waitFor { recycler.findViewHolderForAdapterPosition(position) != null }
        assertEquals("Live", recycler.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(com.peltaza.app.R.id.txtLive).text.toString())
        // Ava takes live-talk guests: her row's badge says so.
        val avaAt = screen.streamListAdapter.currentList.indexOfFirst { it is AdapterItem.Stream && it.streamInfo.id == 1L }
        app.waitFor { recycler.findViewHolderForAdapterPosition(avaAt) != null }
        assertEquals("Live talk", recycler.findViewHolderForAdapterPosition(avaAt)!!.itemView.findViewById<TextView>(com.peltaza.app.R.id.streamBadgeLiveTalk).text.toString())
        // Her card, a half of a 1080 px wide screen: her name, her viewers and the badge each have a place of their own.
        val card = recycler.findViewHolderForAdapterPosition(avaAt)!!.itemView
        card.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        card.layout(0, 0, 540, card.measuredHeight)
        assertTrue(apart(card, R.id.txtName, R.id.txtViewers, R.id.streamBadgeLiveTalk))
        app.tap(recycler.findViewHolderForAdapterPosition(position)!!.itemView)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(LiveStreamActivity::class.java.name, opened.component?.className)
        assertEquals(2L, opened.getLongExtra(".streamId", 0))
    }

    @Test
    fun scheduledStreamsRemindWhenChecked() {
        val (talk, show) = TestBackend.state {
            affiches.add(AfficheRecord(1, 1, "Past show", now() - 60))
            listOf(AfficheRecord(2, 2, "Morning talk", now() + 3600), AfficheRecord(3, 1, "Evening show", now() + 7200))
                .also { affiches.addAll(it) }
        }
        val screen = started.liveTab(started.startMain())
        val row = { screen.streamListAdapter.currentList.filterIsInstance<AdapterItem.AfficheItems>().firstOrNull() }
        app.waitFor { row() != null }
        assertEquals(listOf("Morning talk", "Evening show"), row()!!.affiches.map { it.title })

        val recycler = screen.requireView().findViewById<RecyclerView>(R.id.recycler)
        val carousel = { (recycler.findViewHolderForAdapterPosition(1) as? AffichesListViewHolder)?.recycler }
        app.waitFor { carousel()?.findViewHolderForAdapterPosition(0) != null }
        app.tap(carousel()!!.findViewHolderForAdapterPosition(0)!!.itemView)
        val sheet = { screen.childFragmentManager.findFragmentByTag("AfficheBottomSheet") as? AfficheBottomSheet }
        val reminder = { sheet()?.view?.findViewById<CheckBox>(R.id.affiche_reminder_checkbox) }
        app.waitFor { reminder()?.visibility == View.VISIBLE && TestBackend.state { app.owner.id in talk.openedBy } }
        reminder()!!.isChecked = true
        app.tap(sheet()!!.requireView().findViewById(R.id.affiche_button_positive))
        app.waitFor { TestBackend.state { app.owner.id in talk.subscribers } }
        assertEquals(emptySet<Long>(), TestBackend.state { show.subscribers })
    }

    @Test
    fun affichesRowAdvancesAgainBackOnScreen() {
        TestBackend.state { affiches.addAll(listOf(AfficheRecord(2, 2, "Morning talk", now() + 3600), AfficheRecord(3, 1, "Evening show", now() + 7200))) }
        val screen = started.liveTab(started.startMain())
        val recycler = screen.requireView().findViewById<RecyclerView>(R.id.recycler)
        val row = { recycler.findViewHolderForAdapterPosition(1) as? AffichesListViewHolder }
        app.waitFor { row() != null }
        // Scrolled off the screen and back, unswiped: its carousel's timer runs again.
        screen.streamListAdapter.onViewDetachedFromWindow(row()!!)
        screen.streamListAdapter.onViewAttachedToWindow(row()!!)
        assertTrue(row()!!.timer != null)
    }

    @Test
    fun leaderboardRowOpensTheGiftsLeaderboard() {
        val ava = TestBackend.newUser { name = "Ava" }; val zoe = TestBackend.newUser { name = "Zoe" }
        val bob = TestBackend.newUser { name = "Bob" }
        TestBackend.state {
            streams[1] = StreamRecord(1, ava.id, "ava-channel", now() - 60)
            streams[2] = StreamRecord(2, zoe.id, "zoe-channel", now() - 3 * 86400)
            val rose = GiftRecord(1, "Rose", 500); val heart = GiftRecord(2, "Heart", 300)
            // Zoe's heart came two days ago (not today); not stream gifts: the last heart, before Zoe went live, and a chat rose to Ava.
            sentGifts += listOf(SentGiftRecord(bob.id, ava.id, rose, 1, "gift_bar", now(), 1), SentGiftRecord(app.owner.id, ava.id, rose, 1, "gift_bar", now(), 1),
                SentGiftRecord(bob.id, zoe.id, heart, 1, "gift_bar", now() - 2 * 86400, 2), SentGiftRecord(bob.id, zoe.id, heart, 1, "gift_bar", now() - 4 * 86400, 2),
                SentGiftRecord(bob.id, ava.id, rose, 1, "chat", now()))
        }
        val main = started.startMain()
        val recycler = started.liveTab(main).requireView().findViewById<RecyclerView>(R.id.recycler)
        app.waitFor { recycler.findViewHolderForAdapterPosition(0) != null }
        ComposeNodes.layOut(recycler)
        ComposeNodes.click(ComposeNodes.nodes(recycler.findViewHolderForAdapterPosition(0)!!.itemView), main.getString(R.string.stream_leaderboard_title))

        val board = { main.supportFragmentManager.fragments.filterIsInstance<LeaderBoardGiftersFragment>().firstOrNull() }
        val shown = { board()!!.concatAdapter.adapters.map { adapter ->
            (adapter as StreamersLeaderBoardAdapter).currentList.filterIsInstance<LeaderBoardInfo.Item.LeaderBoardUser>().map { it.name to it.score } } }
        // The lists fill as their differs settle: the owner's own row can come before the others.
        val ranked = listOf(listOf("Ava" to 1000L, "Zoe" to 300L), listOf("Bob" to 800L, "Ann" to 500L))
        app.waitFor { board()?.isResumed == true && shown() == ranked }
        assertTrue(board()!!.requireView().findViewById<ImageView>(R.id.back).drawable != null)

        // The streamers' "See all": the all-time page, then today's, where Zoe's heart of two days ago drops out; back closes it.
        val gifters = board()!!.requireView().findViewById<RecyclerView>(R.id.recycler_gifters_leaderboard)
        // Laid out as on a screen (its window did not always lay it out here), its list's changes taken in (with a fixed
        // size, the list waits for a frame to take them: an unchanged size would skip this layout).
        app.waitFor {
            gifters.forceLayout()
            gifters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            gifters.layout(0, 0, 1080, 2000)
            gifters.findViewHolderForAdapterPosition(0) is ClickableHeaderVH
        }
        // The rows are as tall as their content: the viewers' are laid out on the same screen as the streamers' (the separator between took it whole).
        assertEquals(gifters.adapter!!.itemCount, gifters.childCount)
        app.tap((gifters.findViewHolderForAdapterPosition(0) as ClickableHeaderVH).seeAllBtn)
        val periods = { main.supportFragmentManager.fragments.filterIsInstance<LeaderBoardFragment>().firstOrNull() }
        val page = { tab: Int -> periods()?.childFragmentManager?.findFragmentByTag("f$tab")?.view?.findViewById<RecyclerView>(R.id.recyclerView)
            ?.let { (it.adapter as LeaderBoardPagingAdapter).snapshot().filterIsInstance<LeaderBoardInfo.Item.LeaderBoardUser>().map { user -> user.name to user.score } } }
        app.waitFor { page(0) == listOf("Ava" to 1000L, "Zoe" to 300L) }
        assertTrue(listOf(R.id.btnBack, R.id.btnInfo).all { periods()!!.requireView().findViewById<ImageView>(it).drawable != null })
        app.tap(periods()!!.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.view)
        app.waitFor { page(2) == listOf("Ava" to 1000L) }
        app.tap(periods()!!.requireView().findViewById(R.id.btnBack))
        app.waitFor { periods() == null && board()?.isResumed == true }
    }

    /**
     * Ava's and Max's streams listed on the live tab, and the filter sheet opened from the list's Filters button
     * once it shows the server's choices: the sheet, and the names of the streams listed.
     */
    private fun openFilters(): Pair<StoryBoardFilterBottomSheetDialog, () -> Set<String?>> {
        val ava = TestBackend.newUser { name = "Ava"; gender = 2 }; val max = TestBackend.newUser { name = "Max"; gender = 1 }
        TestBackend.state { streams[1] = StreamRecord(1, ava.id, "ava-channel", now()); streams[2] = StreamRecord(2, max.id, "max-channel", now()) }
        val main = started.startMain()
        val screen = started.liveTab(main)
        val streams = { screen.streamListAdapter.currentList.filterIsInstance<AdapterItem.Stream>().map { it.streamInfo.streamer.user.name }.toSet() }
        app.waitFor { streams() == setOf("Ava", "Max") }
        val recycler = screen.requireView().findViewById<RecyclerView>(R.id.recycler)
        app.waitFor { recycler.findViewHolderForAdapterPosition(0) != null }
        ComposeNodes.layOut(recycler)
        ComposeNodes.click(ComposeNodes.nodes(recycler.findViewHolderForAdapterPosition(0)!!.itemView), main.getString(R.string.filters))
        var sheet: StoryBoardFilterBottomSheetDialog? = null
        app.waitFor {
            sheet = main.supportFragmentManager.fragments.filterIsInstance<StoryBoardFilterBottomSheetDialog>().firstOrNull()
            sheet?.view?.let { ComposeNodes.layOut(it); "Men" in ComposeNodes.texts(ComposeNodes.nodes(it)) } == true
        }
        return sheet!! to streams
    }

    @Test
    fun theFiltersNarrowTheStreamsToAGender() {
        val (sheet, streams) = openFilters()
        // The server's choices, every gender on: Men turned off and Done, only Ava's stream is left.
        ComposeNodes.click(ComposeNodes.nodes(sheet.requireView()), "Men")
        app.waitFor { sheet.isUpdate }
        assertEquals(setOf(2, 3), TestBackend.state { liveFilters[app.owner.id]?.first })
        ComposeNodes.click(ComposeNodes.nodes(sheet.requireView()), sheet.getString(R.string.done).uppercase())
        app.waitFor { streams() == setOf("Ava") }
    }

    @Test
    fun theFiltersClosedBeforeTheServerAnswersStillNarrowTheStreams() {
        val (sheet, streams) = openFilters()
        // Men turned off and Done at once: the sheet is closed while the server (held here) has not yet taken the
        // change. Once it has, only Ava's stream is left.
        TestBackend.state {
            ComposeNodes.click(ComposeNodes.nodes(sheet.requireView()), "Men")
            ComposeNodes.click(ComposeNodes.nodes(sheet.requireView()), sheet.getString(R.string.done).uppercase())
            app.waitFor { sheet.view == null }
            assertEquals(null, liveFilters[app.owner.id])
        }
        app.waitFor { streams() == setOf("Ava") }
    }
}
