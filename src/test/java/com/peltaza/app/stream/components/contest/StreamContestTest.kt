package com.peltaza.app.stream.components.contest

import android.app.Activity
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.StreamTestApp
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import com.peltaza.app.stream.components.contest.entity.Contest
import com.peltaza.app.stream.components.contest.entity.ContestHeader
import com.peltaza.app.stream.components.contest.entity.ContestLeaderBoard
import com.peltaza.app.stream.components.contest.entity.ContestRules
import com.peltaza.app.stubs.backend.StreamContestRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

/** Job #61: a stream contest with its rules and leaderboard; join it, follow a leader. */
@RunWith(RobolectricTestRunner::class)
class StreamContestTest {

    /** In-app messages the contest asks for (the app's bridge shows them through P27's notification center). */
    private val inApp = ArrayList<String>()

    private val bridge = object : StreamsContestBridge {
        override fun getFeatureIconResIdFor(feature: String) = 0
        override fun getFeatureIconBackground(feature: String) = 0
        override fun openProfile(activity: Activity, user: SimpleUser, source: String) = Unit
        override fun showInApp(url: String) { inApp.add(url) }
        override fun getOwnerId() = StreamTestApp.owner.id
    }

    @Before
    fun setUp() = StreamTestApp.start(streamsContestModule, module { factory<StreamsContestBridge> { bridge } })

    @After
    fun tearDown() = StreamTestApp.stop()

    @Test
    fun showsTheContestJoinsItAndFollowsALeader() {
        val ava = StreamTestApp.newStreamer("Ava")
        val zoe = StreamTestApp.newStreamer("Zoe")
        synchronized(StreamTestApp.state) {
            StreamTestApp.state.streamContests[7] = StreamContestRecord(7, "Summer battle").apply {
                rules += listOf("Win versus battles", "Top three get rewards")
                wins[zoe.id] = 3
                wins[ava.id] = 5
            }
            StreamTestApp.state.streamContests[8] = StreamContestRecord(8, "Spring battle").apply { status = 3 }
        }
        val viewModel: StreamsContestViewModel = GlobalContext.get().get()
        var sections: List<Contest>? = null
        viewModel.contestLiveData.observeForever { sections = it }
        viewModel.contestIdTrigger.value = 7
        StreamTestApp.waitFor { sections != null }

        assertEquals("Summer battle", (sections!!.first() as ContestHeader).title)
        assertEquals(listOf("Win versus battles", "Top three get rewards"), sections!!.filterIsInstance<ContestRules>().single().rules)
        val leaders = sections!!.filterIsInstance<ContestLeaderBoard>().single().leaderBoard.items
            .filterIsInstance<LeaderBoardInfo.Item.LeaderBoardUser>()
        assertEquals(listOf("Ava" to 5L, "Zoe" to 3L), leaders.map { it.name to it.score })

        // A finished contest cannot be joined: the button resets and nothing is recorded.
        var joined: Boolean? = null
        viewModel.uiState.observeForever { if (it is StreamContestUiState.OnJoinButtonState) joined = it.joined }
        viewModel.joinContest(8)
        StreamTestApp.waitFor { joined != null }
        assertFalse(joined!!)
        assertTrue(inApp.isEmpty())

        joined = null
        viewModel.joinContest(7)
        StreamTestApp.waitFor { joined != null }
        assertTrue(joined!!)
        assertEquals(listOf("Contest joined"), inApp)
        assertTrue(StreamTestApp.owner.id in synchronized(StreamTestApp.state) { StreamTestApp.state.streamContests[7]!!.joined })

        var board: List<LeaderBoardInfo.Item>? = null
        viewModel.contestLeaderBoardList.observeForever { board = it }
        viewModel.loadLeaderBoardItems(7)
        StreamTestApp.waitFor { board != null }
        viewModel.followStreamer(true, zoe.id, fullLeaderBoardList = true)
        StreamTestApp.waitFor { board!!.filterIsInstance<LeaderBoardInfo.Item.LeaderBoardUser>().any { it.followed == true } }
        assertEquals(listOf(false, true), board!!.filterIsInstance<LeaderBoardInfo.Item.LeaderBoardUser>().map { it.followed })
        assertEquals(setOf(zoe.id), synchronized(StreamTestApp.state) { StreamTestApp.state.streamFollows[StreamTestApp.owner.id] })
    }
}
