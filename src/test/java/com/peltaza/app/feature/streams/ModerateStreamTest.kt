package com.peltaza.app.feature.streams

import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.remote.LiveStreamApi
import com.peltaza.app.feature.streams.remote.StreamCommentsApi
import com.peltaza.app.report.Complaint
import com.peltaza.app.stubs.backend.StreamRecord
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job #60: the host moderates stream comments (mute) and kicks viewers out; a kicked viewer cannot come back. */
@RunWith(RobolectricTestRunner::class)
class ModerateStreamTest {

    @Before
    fun setUp() = StreamTestApp.startLiveStream()

    @After
    fun tearDown() = StreamTestApp.stop()

    @Test
    fun hostMutesOneViewerAndKicksAnother() {
        val state = StreamTestApp.state
        synchronized(state) { StreamTestApp.owner.acceptedStreamRules = true }
        val bob = StreamTestApp.newStreamer("Bob")
        val cid = StreamTestApp.newStreamer("Cid")
        val navigation = ArrayList<Navigation>()
        val vm = StreamTestApp.viewModel(navigation)
        vm.setLiveStreamId(null)
        vm.allPermissionGranted()
        StreamTestApp.waitFor { Navigation.PreparationStream in navigation }
        vm.streamIdLiveData.value = -1L
        StreamTestApp.waitFor { vm.streamInfoLiveData.value != null }
        val streamId = vm.streamInfoLiveData.value!!.id
        val bobApi = StreamTestApp.apiOf<LiveStreamApi>(bob)
        val cidApi = StreamTestApp.apiOf<LiveStreamApi>(cid)
        runBlocking { bobApi.join(streamId); cidApi.join(streamId) }
        runBlocking { StreamTestApp.apiOf<StreamCommentsApi>(bob).sendComment(streamId, 1, "spam spam") }

        vm.muteUser(SimpleUser(bob.id, "Bob", "", Gender.FEMALE, true), true)
        StreamTestApp.waitFor { vm.commentsLiveData.value.orEmpty().any { it is Comment.InfoMessage } }
        val muted = runBlocking { StreamTestApp.apiOf<StreamCommentsApi>(bob).sendComment(streamId, 2, "more spam") }
        assertNotNull(muted.error)
        assertEquals(listOf("spam spam"), synchronized(state) { state.streams.getValue(streamId).comments.map { it.third } })

        vm.banUser(SimpleUser(cid.id, "Cid", "", Gender.FEMALE, true), Complaint().apply { typeId = 3 })
        StreamTestApp.waitFor { synchronized(state) { cid.id in state.streams.getValue(streamId).kicked } }
        assertEquals(listOf(bob.id), synchronized(state) { state.streams.getValue(streamId).viewers.toList() })
        assertEquals(499, runBlocking { cidApi.join(streamId) }.error!!.code)
    }

    @Test
    fun aKickedViewerIsSentAwayWhenJoiningAgain() {
        val state = StreamTestApp.state
        val zoe = StreamTestApp.newStreamer("Zoe")
        synchronized(state) {
            state.streams[9] = StreamRecord(9, zoe.id, "zoe", state.now()).apply { kicked[StreamTestApp.owner.id] = 3 }
        }
        val navigation = ArrayList<Navigation>()
        val vm = StreamTestApp.viewModel(navigation)
        vm.setLiveStreamId(9)
        StreamTestApp.waitFor { navigation.last() is Navigation.CloseWithReason }
        assertEquals(StreamCloseReason.KICKED, (navigation.last() as Navigation.CloseWithReason).reason)
        assertTrue(Navigation.JoinToStream !in navigation)
    }
}
