package com.peltaza.app.mutuals

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.remote.UserApi
import com.peltaza.app.feature.icebreakers.icebreakersModule
import com.peltaza.app.feature.icebreakers.remote.IceBreakerService
import com.peltaza.app.icebreaker.data.IceBreakerRepository
import com.peltaza.app.mutuals.presentation.FullScreenMutualUiEvents
import com.peltaza.app.mutuals.presentation.MutualScreenViewModel
import com.peltaza.app.presentation.di.koin.MutualScreenViewModelFactory
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.thread.ThreadTestApp
import com.peltaza.app.thread.ThreadTestApp.owner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

/** Job #22: from the match screen the owner writes to the match, through the app's MutualScreenViewModel binding. */
@RunWith(RobolectricTestRunner::class)
class MutualScreenTest {

    @Before
    fun setUp() {
        ThreadTestApp.start()
        loadKoinModules(listOf(icebreakersModule, module {
            single { PreferencesHelper(androidContext()) }
            factory { IceBreakerRepository(get(), get<IceBreakerService>()) }
            factory { get<Retrofit>(BaseRetrofit).create(UserApi::class.java) }
            factory<MutualScreenViewModel>(definition = MutualScreenViewModelFactory)
        }))
    }

    @After
    fun tearDown() = ThreadTestApp.stop()

    private fun MutualScreenViewModel.send(userId: Long, text: String): FullScreenMutualUiEvents {
        uiState.value = null
        sendMessage(userId, text, "pageview_mutualFullscreen")
        TestBackend.waitFor { uiState.value != null }
        return uiState.value!!
    }

    @Test
    fun theMatchIsWrittenToFromTheMatchScreen() {
        val zoe = ThreadTestApp.newUser("Zoe", 2)
        TestBackend.state {
            likes.add(Like(zoe.id, owner.id, now() - 10))
            likes.add(Like(owner.id, zoe.id, now()))
        }
        val viewModel = GlobalContext.get().get<MutualScreenViewModel>()

        // A blank message is refused with the server's reason; a written one reaches the match.
        val refused = viewModel.send(zoe.id, " ")
        assertEquals("Write a message", (refused as FullScreenMutualUiEvents.OnErrorSendMessage).error)
        assertEquals(FullScreenMutualUiEvents.OnSuccessSendMessage, viewModel.send(zoe.id, "Hi Zoe!"))
        assertEquals(listOf("Hi Zoe!"), TestBackend.state {
            messages.filter { it.senderId == owner.id && it.receiverId == zoe.id }.map { it.text }
        })
    }
}
