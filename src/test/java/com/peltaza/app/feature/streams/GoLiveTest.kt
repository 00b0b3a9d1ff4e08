package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.data.StreamStartParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job #56: go live as a host (permissions, rules, preparation with a welcome message, the stream, finish with statistics). */
@RunWith(RobolectricTestRunner::class)
class GoLiveTest {

    @Before
    fun setUp() = StreamTestApp.startLiveStream()

    @After
    fun tearDown() = StreamTestApp.stop()

    /** What the preparation screen's countdown does when it ends. */
    private fun LiveStreamViewModel.startFromPreparation(message: String) {
        streamerActions.preferences = StreamStartParams(message, 1)
        streamIdLiveData.value = -1L
    }

    @Test
    fun acceptsTheRulesGoesLiveAndFinishes() {
        val state = StreamTestApp.state
        val navigation = ArrayList<Navigation>()
        val vm = StreamTestApp.viewModel(navigation)

        // Without the rules accepted the server refuses the stream and the screen closes.
        vm.setLiveStreamId(null)
        assertEquals(Navigation.CheckPermissions, navigation.last())
        vm.allPermissionGranted()
        StreamTestApp.waitFor { Navigation.PreparationStream in navigation }
        vm.startFromPreparation("")
        StreamTestApp.waitFor { navigation.last() is Navigation.CloseWithReason }
        assertTrue(synchronized(state) { state.streams.isEmpty() })

        // A first-time host is shown the rules; accepting them reaches the server.
        StreamPrefs.setShouldShowRulesScreen(true)
        navigation.clear()
        vm.setLiveStreamId(null)
        vm.allPermissionGranted()
        assertEquals(Navigation.Rules, navigation.last())
        vm.rulesGranted(true)
        StreamTestApp.waitFor { Navigation.PreparationStream in navigation }
        assertTrue(synchronized(state) { StreamTestApp.owner.acceptedStreamRules })
        assertFalse(StreamPrefs.sharedPreferences.getBoolean("shouldShowRules", true))

        vm.startFromPreparation("Welcome to my stream")
        StreamTestApp.waitFor { Navigation.StartStream in navigation && vm.streamInfoLiveData.value != null }
        val stream = synchronized(state) { state.streams.values.single() }
        StreamTestApp.waitFor { synchronized(state) { stream.welcomeMessage != null } }
        assertEquals("Welcome to my stream", stream.welcomeMessage)
        assertEquals(stream.id, vm.streamInfoLiveData.value!!.id)
        assertTrue(vm.currentUserIsStreamer())

        vm.finishStream(true)
        StreamTestApp.waitFor { Navigation.Statistic in navigation }
        assertEquals(2, synchronized(state) { stream.status })
        assertEquals(com.peltaza.app.feature.streams.entity.StreamInfo.STATUS.FINISHED, vm.streamInfoLiveData.value!!.status)
    }
}
