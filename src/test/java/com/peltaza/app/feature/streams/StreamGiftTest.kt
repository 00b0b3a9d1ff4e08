package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.gifts.StreamGiftsUseCase
import com.peltaza.app.gifts.GiftUseCaseHolder
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.ui.state.BundlesUIEvents
import com.peltaza.app.gifts.ui.GiftsViewModel
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.stubs.backend.GiftCategoryRecord
import com.peltaza.app.stubs.backend.GiftRecord
import com.peltaza.app.stubs.backend.StreamRecord
import com.peltaza.app.common.realtime.SocketConnectionHandler
import com.peltaza.app.ui.locale.LocaleHelper
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner

/** Job #57: send a gift to the streamer while watching, paid with coins; a gift the coins don't cover is refused. */
@RunWith(RobolectricTestRunner::class)
class StreamGiftTest {

    /** What the owner repository draws on beyond the stream modules (the app's locale helper; no socket here). */
    @Before
    fun setUp() = StreamTestApp.startLiveStream(module {
        single { LocaleHelper(androidApplication()) }
        single<SocketConnectionHandler> { object : SocketConnectionHandler { override fun connect() = Unit; override fun disconnect() = Unit } }
    })

    @After
    fun tearDown() = StreamTestApp.stop()

    @Test
    fun sendsAGiftToTheStreamerWithCoins() {
        val state = StreamTestApp.state
        val ava = StreamTestApp.newStreamer("Ava")
        synchronized(state) {
            state.giftCategories.add(GiftCategoryRecord(10, "Love", listOf(GiftRecord(1, "Rose", 10), GiftRecord(2, "Heart", 30))))
            state.giftCategories.add(GiftCategoryRecord(20, "Party", listOf(GiftRecord(3, "Cake", 500))))
            state.coins[StreamTestApp.owner.id] = 50
            state.streams[1] = StreamRecord(1, ava.id, "ava", state.now())
        }
        val navigation = ArrayList<Navigation>()
        val vm = StreamTestApp.viewModel(navigation)
        vm.setLiveStreamId(1)
        StreamTestApp.waitFor { Navigation.JoinToStream in navigation && vm.streamInfoLiveData.value != null }

        val koin = GlobalContext.get()
        runBlocking { koin.get<OwnerUserRepository>().updateUser() }
        val gifts: GiftsViewModel = koin.get(named("streams")) { parametersOf(GiftUseCaseHolder(koin.get<StreamGiftsUseCase>())) }
        gifts.allGifts.observeForever { }
        val events = ArrayList<BundlesUIEvents>()
        gifts.uiState.observeForever { events += it }
        StreamTestApp.waitFor { gifts.allGifts.value?.size == 3 && gifts.balanceState.value.viewerCoins == 50L }
        val byName = gifts.allGifts.value!!.associateBy { it.name }

        assertFalse(gifts.sendGift(byName.getValue("Cake"), ava.id, StreamGiftSource.DEFAULT, delay = 0))
        assertTrue(BundlesUIEvents.NotEnoughBalance in events)

        assertTrue(gifts.sendGift(byName.getValue("Rose"), ava.id, StreamGiftSource.DEFAULT, delay = 0))
        StreamTestApp.waitFor { synchronized(state) { state.sentGifts.isNotEmpty() } }
        synchronized(state) {
            assertEquals(listOf(Triple(StreamTestApp.owner.id, ava.id, "Rose")), state.sentGifts.map { Triple(it.from, it.to, it.gift.name) })
            assertEquals(40, state.coins[StreamTestApp.owner.id])
        }
    }
}
