package com.peltaza.app.icebreaker

import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.feature.icebreakers.icebreakersModule
import com.peltaza.app.feature.icebreakers.remote.IceBreakerService
import com.peltaza.app.icebreaker.data.IceBreakerRepository
import com.peltaza.app.icebreaker.data.IceBreakerRepository.SourceType
import com.peltaza.app.thread.ThreadTestApp
import com.peltaza.app.thread.ThreadTestApp.owner
import com.peltaza.app.thread.ThreadTestApp.state
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job #44: icebreaker questions are offered for a new match and one is sent as the first message. */
@RunWith(RobolectricTestRunner::class)
class IcebreakersTest {

    @Before
    fun setUp() {
        ThreadTestApp.start()
        // icebreakersModule and the IceBreakerRepository binding of the app's data module.
        loadKoinModules(listOf(icebreakersModule, module {
            single { PreferencesHelper(androidContext()) }
            factory { IceBreakerRepository(get(), get<IceBreakerService>()) }
        }))
    }

    @After
    fun tearDown() = ThreadTestApp.stop()

    @Test
    fun questionsAreOfferedAndOneIsSent() = runBlocking {
        val zoe = ThreadTestApp.newUser("Zoe", 2)
        synchronized(state) {
            state.icebreakerQuestions["mutual"] = mutableListOf(1L to "Coffee or tea?", 2L to "Best trip ever?")
            state.icebreakerQuestions["chat_request"] = mutableListOf(3L to "What brings you here?")
        }
        val repository = GlobalContext.get().get<IceBreakerRepository>()
        repository.fetchIceBreakersFromApi(SourceType.MUTUAL_HORIZONTAL)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf("Coffee or tea?", "Best trip ever?"), repository.iceBreakersLiveData.value!!.map { it.question })

        // An answer without a question is refused; a chosen question goes out as the first message.
        assertTrue(repository.sendIceBreaker(zoe.id, "", "mutual").isFailure())
        assertTrue(repository.sendIceBreaker(zoe.id, "2", "mutual").isSuccess())
        synchronized(state) {
            val sent = state.messages.single { it.senderId == owner.id && it.receiverId == zoe.id }
            assertEquals(7, sent.type)
            assertEquals(2L, sent.attach!!.get("id").asLong)
        }

        // The list is kept: the next time the cached list is shown without asking the server.
        val cached = GlobalContext.get().get<IceBreakerRepository>()
        Thread.sleep(200) // the cache is restored in the background
        synchronized(state) { state.icebreakerQuestions.clear() }
        cached.postOrLoadIcebreakers(cached.iceBreakerMutualSource.orEmpty(), SourceType.MUTUAL_HORIZONTAL)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(setOf("Coffee or tea?", "Best trip ever?"), cached.iceBreakersLiveData.value!!.map { it.question }.toSet())
    }
}
