package com.peltaza.app.fastanswer

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingConfig
import androidx.paging.PagingState
import androidx.room.Room
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.dialog.TestDialogsBridge
import com.peltaza.app.dialog.db.DialogsDatabase
import com.peltaza.app.dialog.network.DialogsApiService
import com.peltaza.app.dialog.paging.DialogsPagingMediator
import com.peltaza.app.fastanswer.data.db.entity.FastAnswerUserEntity.UiState
import com.peltaza.app.fastanswer.di.fastAnswerModule
import com.peltaza.app.fastanswer.repository.FastAnswerBridge
import com.peltaza.app.fastanswer.ui.FastAnswerViewModel
import com.peltaza.app.stubs.backend.Like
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
import retrofit2.Retrofit

/**
 * Job #43: new matches are offered for a quick answer; a message sent from there goes into the
 * thread and the match is marked answered, a skip is marked skipped, both told to the server.
 */
@OptIn(ExperimentalPagingApi::class)
@RunWith(RobolectricTestRunner::class)
class FastAnswerTest {
    private lateinit var database: DialogsDatabase

    @Before
    fun setUp() {
        ThreadTestApp.start()
        database = Room.inMemoryDatabaseBuilder(ThreadTestApp.context, DialogsDatabase::class.java).allowMainThreadQueries().build()
        loadKoinModules(listOf(fastAnswerModule(), module {
            single { PreferencesHelper(androidContext()) }
            factory { database.fastAnswerDao() }
            single<FastAnswerBridge> { FastAnswerBridgeImpl(get(), get()) }
        }))
    }

    @After
    fun tearDown() {
        database.close()
        ThreadTestApp.stop()
    }

    @Test
    fun newMatchesAreAnsweredOrSkipped() = runBlocking {
        val (zoe, leo) = listOf("Zoe", "Leo").map { ThreadTestApp.newUser(it, 2) }
        synchronized(state) {
            listOf(zoe, leo).forEach { state.likes.add(Like(owner.id, it.id, 1)); state.likes.add(Like(it.id, owner.id, 2)) }
        }
        val api = GlobalContext.get().get<Retrofit>(BaseRetrofit).create(DialogsApiService::class.java)
        DialogsPagingMediator(api, database, TestDialogsBridge { owner.id })
            .load(LoadType.REFRESH, PagingState(emptyList(), null, PagingConfig(10), 0))
        val dao = database.fastAnswerDao()
        assertEquals(setOf("Zoe", "Leo"), dao.getFastAnswersList().map { it.name }.toSet())

        val viewModel = GlobalContext.get().get<FastAnswerViewModel>()
        // A blank message is refused by the server: nothing is marked and nothing told.
        viewModel.sendMessage(zoe.id, " ", "fa-${zoe.id}").let { job -> waitUntil { job.isCompleted } }
        assertEquals(UiState.UNCHECKED, dao.getAnswer(zoe.id)!!.answered)

        viewModel.sendMessage(zoe.id, "Hi Zoe", "fa-${zoe.id}").let { job -> waitUntil { job.isCompleted } }
        viewModel.skip(leo.id, "fa-${leo.id}").let { job -> waitUntil { job.isCompleted } }
        waitUntil { dao.getAnswer(leo.id)!!.answered == UiState.SKIPPED && dao.getAnswer(zoe.id)!!.answered == UiState.CHECKED }
        synchronized(state) {
            assertTrue(state.messages.any { it.senderId == owner.id && it.receiverId == zoe.id && it.text == "Hi Zoe" })
            assertEquals(mapOf(zoe.id to "message", leo.id to "skip"), state.fastAnswerSwipes[owner.id])
        }
        assertEquals(1, viewModel.messagesResult.answered)
        assertEquals(1, viewModel.messagesResult.skipped)
    }

    private suspend fun waitUntil(condition: suspend () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
