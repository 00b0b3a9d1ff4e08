package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.stubs.backend.StreamRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** Job #55: watch a live stream (LiveStreamViewModel as liveStreamModule builds it), comment, follow its streamer. */
@RunWith(RobolectricTestRunner::class)
class WatchStreamTest {

    @Before
    fun setUp() = StreamTestApp.startLiveStream()

    @After
    fun tearDown() = StreamTestApp.stop()

    @Test
    fun joinsAStreamCommentsAndFollowsTheStreamer() {
        val state = StreamTestApp.state
        val ava = StreamTestApp.newStreamer("Ava")
        val zoe = StreamTestApp.newStreamer("Zoe")
        val bob = StreamTestApp.newStreamer("Bob")
        val (live, over) = synchronized(state) {
            val live = StreamRecord(1, ava.id, "ava-channel", state.now()).apply { viewers += bob.id; totalViewers += bob.id }
            val over = StreamRecord(2, zoe.id, "zoe-channel", state.now()).apply { status = 2 }
            state.streams[1] = live; state.streams[2] = over
            live to over
        }
        val vm: LiveStreamViewModel = GlobalContext.get().get()
        val navigation = ArrayList<Navigation>()
        vm.navigationLiveData.observeForever { navigation += it }
        vm.streamInfoLiveData.observeForever { }

        // A stream that is over shows its statistics, not the stream.
        vm.setLiveStreamId(over.id)
        StreamTestApp.waitFor { Navigation.Statistic in navigation }
        assertTrue(Navigation.JoinToStream !in navigation)

        vm.setLiveStreamId(live.id)
        StreamTestApp.waitFor { Navigation.JoinToStream in navigation && vm.viewersListLiveData.value?.viewers?.size == 2 }
        assertEquals("Ava", vm.streamInfoLiveData.value!!.streamer.user.name)
        assertEquals(listOf("Bob", "Owner"), vm.viewersListLiveData.value!!.viewers.map { it.user.name }.sorted())

        vm.sendMessage("Hi Ava", 1)
        StreamTestApp.waitFor { vm.commentsLiveData.value?.size == 1 && synchronized(state) { live.comments.size == 1 } }
        vm.sendMessage("Great stream", 2)
        StreamTestApp.waitFor { synchronized(state) { live.comments.size == 2 } && vm.commentsLiveData.value?.size == 2 }
        assertEquals(listOf("Hi Ava", "Great stream"), synchronized(state) { live.comments.map { it.third } })
        assertEquals(listOf("Hi Ava", "Great stream"), vm.commentsLiveData.value!!.map { (it as Comment.Text).text })

        vm.followUser(ava.id, true)
        StreamTestApp.waitFor { vm.viewersListLiveData.value?.stat?.followed == true }
        assertTrue(synchronized(state) { ava.id in state.streamFollows.getValue(StreamTestApp.owner.id) })
        assertEquals(1, vm.viewersListLiveData.value!!.stat!!.followers)
    }
}
