package com.peltaza.app.feature.streams

import com.peltaza.app.common.realtime.SocketConnectionHandler
import com.peltaza.app.gifts.data.BalanceRepository
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.stubs.backend.StreamRecord
import com.peltaza.app.ui.locale.LocaleHelper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidApplication
import org.koin.core.context.GlobalContext
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

/** Job #59: join the streamer as a live-talk guest, paid with coins; too few coins open the "not enough" sheet instead. */
@RunWith(RobolectricTestRunner::class)
class LiveTalkTest {

    @Before
    fun setUp() = StreamTestApp.startLiveStream(module {
        single { LocaleHelper(androidApplication()) }
        single<SocketConnectionHandler> { object : SocketConnectionHandler { override fun connect() = Unit; override fun disconnect() = Unit } }
    })

    @After
    fun tearDown() = StreamTestApp.stop()

    /** The owner's coins as the app loads them: the owner from the server, then the balance. */
    private fun refreshCoins() = runBlocking {
        GlobalContext.get().get<OwnerUserRepository>().updateUser()
        GlobalContext.get().get<BalanceRepository>().refresh()
    }

    @Test
    fun paysToJoinTheStreamerAsGuest() {
        val state = StreamTestApp.state
        val ava = StreamTestApp.newStreamer("Ava")
        val bob = StreamTestApp.newStreamer("Bob")
        synchronized(state) {
            state.coins[StreamTestApp.owner.id] = 40
            state.streams[1] = StreamRecord(1, ava.id, "ava", state.now()).apply { liveTalkCost = 50; viewers += bob.id; liveTalkQueue += bob.id }
        }
        refreshCoins()
        val navigation = ArrayList<Navigation>()
        val vm = StreamTestApp.viewModel(navigation)
        vm.setLiveStreamId(1)
        StreamTestApp.waitFor { Navigation.JoinToStream in navigation && vm.currentLiveTalkConfig()?.enabled == true }

        vm.connectToLiveTalk("click_liveTalk", null)
        StreamTestApp.waitFor { navigation.last() is Navigation.OpenLiveTalkEnoughJoins }
        assertEquals(listOf(bob.id), synchronized(state) { state.streams.getValue(1).liveTalkQueue.toList() })

        synchronized(state) { state.coins[StreamTestApp.owner.id] = 120 }
        refreshCoins()
        vm.connectToLiveTalk("click_liveTalk", null)
        StreamTestApp.waitFor { vm.currentUserInLiveTalk() }
        synchronized(state) {
            assertEquals(listOf(bob.id, StreamTestApp.owner.id), state.streams.getValue(1).liveTalkQueue.toList())
            assertEquals(70, state.coins[StreamTestApp.owner.id])
        }
        assertTrue(vm.isLiveTalkEnabled())
    }
}
