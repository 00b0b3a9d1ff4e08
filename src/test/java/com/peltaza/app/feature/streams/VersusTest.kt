package com.peltaza.app.feature.streams

import com.peltaza.app.stubs.backend.StreamRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job #58: a host looks for a versus opponent and is paired with another searching streamer, then leaves the battle. */
@RunWith(RobolectricTestRunner::class)
class VersusTest {

    @Before
    fun setUp() = StreamTestApp.startLiveStream()

    @After
    fun tearDown() = StreamTestApp.stop()

    @Test
    fun hostIsPairedWithASearchingStreamerAndLeaves() {
        val state = StreamTestApp.state
        val zoe = StreamTestApp.newStreamer("Zoe")
        val ann = StreamTestApp.newStreamer("Ann")
        synchronized(state) {
            StreamTestApp.owner.acceptedStreamRules = true
            state.streams[1] = StreamRecord(1, zoe.id, "zoe", state.now()).apply { versusSearching = true }
            state.streams[2] = StreamRecord(2, ann.id, "ann", state.now())
        }
        val navigation = ArrayList<Navigation>()
        val vm = StreamTestApp.viewModel(navigation)
        vm.setLiveStreamId(null)
        vm.allPermissionGranted()
        StreamTestApp.waitFor { Navigation.PreparationStream in navigation }
        vm.streamIdLiveData.value = -1L
        StreamTestApp.waitFor { vm.streamInfoLiveData.value != null }
        val mine = vm.streamInfoLiveData.value!!.id

        vm.startVersusBattle()
        StreamTestApp.waitFor { Navigation.UpdateVersusUi(true) in navigation }
        synchronized(state) {
            assertEquals(1L, state.streams.getValue(mine).versusWith)
            assertEquals(mine, state.streams.getValue(1).versusWith)
            assertNull(state.streams.getValue(2).versusWith)
        }

        vm.stopVersusBattle()
        StreamTestApp.waitFor { Navigation.UpdateVersusUi(false) in navigation }
        synchronized(state) {
            assertNull(state.streams.getValue(mine).versusWith)
            assertNull(state.streams.getValue(1).versusWith)
        }
    }
}
