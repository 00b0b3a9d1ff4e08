package com.peltaza.app.dialog

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.room.Room
import com.peltaza.app.dialog.db.DialogsDatabase
import com.peltaza.app.dialog.db.entity.DialogEntity
import com.peltaza.app.dialog.network.DialogsApiService
import com.peltaza.app.dialog.paging.DialogsPagingMediator
import com.peltaza.app.dialog.repository.DialogsRepositoryImpl
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.stubs.backend.MessageRecord
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job #38: the conversation list. The paging mediator fills the messages tab's store from the
 * server, ten conversations a page, mutual matches apart; the list reads the store newest first.
 * Job #46: the featured (boosted) profiles.
 */
@OptIn(ExperimentalPagingApi::class)
@RunWith(RobolectricTestRunner::class)
class ConversationListTest {
    private val state get() = TestBackend.state
    private lateinit var owner: UserRecord
    private lateinit var database: DialogsDatabase
    private lateinit var mediator: DialogsPagingMediator
    private lateinit var api: DialogsApiService

    @Before
    fun setUp() {
        TestBackend.start()
        owner = TestBackend.newUser { name = "Owner" }
        val token = TestBackend.signIn(owner)
        api = TestBackend.retrofit(TestBackend.APP_HOST, { token }).create(DialogsApiService::class.java)
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DialogsDatabase::class.java)
            .allowMainThreadQueries().build()
        mediator = DialogsPagingMediator(api, database, bridge)
    }

    @After
    fun tearDown() {
        database.close()
        TestBackend.stop()
    }

    private fun user(name: String) = TestBackend.newUser { this.name = name }

    private fun message(ts: Long, from: UserRecord, to: UserRecord, text: String) = synchronized(state) {
        state.messages.add(MessageRecord(ts, from.id, to.id, 1, text, null, null))
    }

    private fun stateOf(loaded: List<DialogEntity>) = PagingState<Int, DialogEntity>(
        if (loaded.isEmpty()) emptyList() else listOf(PagingSource.LoadResult.Page<Int, DialogEntity>(loaded, null, null)),
        null, PagingConfig(10), 0
    )

    @Test
    fun conversationsArriveNewestFirstInPages() = runBlocking {
        val people = (1..12).map { user("User $it") }
        people.forEachIndexed { i, u -> message(1_000L + i, u, owner, "Hi from ${u.name}") }
        message(2_000, owner, people[0], "Hello back")
        val zoe = user("Zoe")
        synchronized(state) { state.likes.add(Like(owner.id, zoe.id, 5)); state.likes.add(Like(zoe.id, owner.id, 6)) }

        val first = mediator.load(LoadType.REFRESH, stateOf(emptyList()))
        assertTrue(first is RemoteMediator.MediatorResult.Success)
        val stored = database.dialogsDao().getDialogs()
        assertEquals(listOf("User 1", "User 12", "User 11"), stored.take(3).map { it.name })
        assertEquals("Hello back", stored[0].lastMessage)
        assertEquals(1, stored.first { it.name == "User 12" }.counts) // one unread message
        assertEquals(10, stored.size)

        // The next page starts after the last conversation shown.
        val next = mediator.load(LoadType.APPEND, stateOf(stored))
        assertTrue(next is RemoteMediator.MediatorResult.Success)
        val all = database.dialogsDao().getDialogs()
        assertEquals(13, all.size)
        assertEquals(listOf("Zoe"), all.filter { it.threadType == 105 }.map { it.name }) // the mutual match
    }

    @Test
    fun aFailedRefreshKeepsTheStoredList() = runBlocking {
        val mia = user("Mia")
        message(1_000, mia, owner, "Hi")
        mediator.load(LoadType.REFRESH, stateOf(emptyList()))
        assertEquals(listOf("Mia"), database.dialogsDao().getDialogs().map { it.name })

        synchronized(state) { state.expireAccessTokens() }
        val failed = mediator.load(LoadType.REFRESH, stateOf(emptyList()))
        assertTrue(failed is RemoteMediator.MediatorResult.Error)
        assertEquals(listOf("Mia"), database.dialogsDao().getDialogs().map { it.name })
        // Appending with nothing loaded is refused before any request.
        assertTrue(mediator.load(LoadType.APPEND, stateOf(emptyList())) is RemoteMediator.MediatorResult.Error)
    }

    /** Job #46: the boosted (featured) profiles shown above the conversations. */
    @Test
    fun featuredProfilesAreTheBoostedOnes() = runBlocking {
        val (mia, zoe, leo) = listOf("Mia", "Zoe", "Leo").map { user(it) }
        synchronized(state) {
            state.boosts[mia.id] = state.now() + 600
            state.boosts[zoe.id] = state.now() + 300
            state.boosts[leo.id] = state.now() - 1 // over
            state.likes.add(Like(owner.id, zoe.id, 1))
        }
        val repository = DialogsRepositoryImpl(api, database, bridge)
        assertEquals(listOf(mia.id, zoe.id), repository.refreshFeaturedProfiles())
        val shown = repository.observeFeaturedProfiles().first()
        assertEquals(listOf("Mia", "Zoe"), shown.map { it.name })
        assertEquals(listOf(false, true), shown.map { it.isLiked })

        repository.removeFeaturedProfile(mia.id)
        assertEquals(listOf("Zoe"), repository.observeFeaturedProfiles().first().map { it.name })
        // A failed refresh keeps what is shown.
        synchronized(state) { state.expireAccessTokens() }
        assertEquals(emptyList<Long>(), repository.refreshFeaturedProfiles())
        assertEquals(listOf("Zoe"), repository.observeFeaturedProfiles().first().map { it.name })
    }

    private val bridge = TestDialogsBridge { owner.id }
}
