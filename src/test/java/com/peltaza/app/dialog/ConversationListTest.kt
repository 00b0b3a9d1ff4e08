package com.peltaza.app.dialog

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.room.Room
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.dialog.db.DialogsDatabase
import com.peltaza.app.dialog.db.entity.DialogEntity
import com.peltaza.app.dialog.db.entity.FeaturedProfileEntity
import com.peltaza.app.dialog.helper.DialogsBridge
import com.peltaza.app.dialog.network.DialogsApiService
import com.peltaza.app.dialog.network.data.DialogsRawJsonNodeEvent
import com.peltaza.app.dialog.network.model.DialogResponse
import com.peltaza.app.dialog.paging.DialogsPagingMediator
import com.peltaza.app.presentation.di.koin.BackendHostInterceptor
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.stubs.backend.MessageRecord
import com.peltaza.app.stubs.backend.UserRecord
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Job #38: the conversation list. The paging mediator fills the messages tab's store from the
 * server, ten conversations a page, mutual matches apart; the list reads the store newest first.
 */
@OptIn(ExperimentalPagingApi::class)
@RunWith(RobolectricTestRunner::class)
class ConversationListTest {
    private val state get() = BackendStandIn.state
    private lateinit var owner: UserRecord
    private lateinit var database: DialogsDatabase
    private lateinit var mediator: DialogsPagingMediator

    @Before
    fun setUp() {
        BackendStandIn.start()
        val token = synchronized(state) {
            owner = state.newUser().apply { name = "Owner" }
            state.openSession(owner).accessToken
        }
        val client = OkHttpClient.Builder()
            .addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }
            .addInterceptor(BackendHostInterceptor())
            .build()
        val api = Retrofit.Builder().baseUrl("https://app.sample.example/").client(client)
            .addConverterFactory(GsonConverterFactory.create(GsonProvider.gson)).build()
            .create(DialogsApiService::class.java)
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DialogsDatabase::class.java)
            .allowMainThreadQueries().build()
        mediator = DialogsPagingMediator(api, database, bridge)
    }

    @After
    fun tearDown() {
        database.close()
        BackendStandIn.stop()
    }

    private fun user(name: String) = synchronized(state) { state.newUser().apply { this.name = name } }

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

    private val bridge = object : DialogsBridge {
        override val ownerId: Long get() = owner.id
        override suspend fun getOwnerAvatarUrl() = ""
        override fun listenEvents() = emptyFlow<DialogsRawJsonNodeEvent>()
        override suspend fun userIsVip(): Boolean? = false
        override fun helperId() = state.supportUser.id
        override fun getRecommendedProfileHint(): DialogResponse.RecommendedProfilesHint? = null
        override fun refreshCounters() = Unit
        override fun saveRecommendedProfileHint(hint: DialogResponse.RecommendedProfilesHint?) = Unit
        override fun openThread(opponentId: Long, opponentType: String) = Unit
        override fun openThreadFromRecommendedProfiles(opponentId: Long, opponentType: String) = Unit
        override fun openUserProfile(userId: Long, activity: Activity) = Unit
        override fun randomTalkTipClose() = Unit
        override fun shouldHideReceipts() = false
        override fun showDialogVerified() = false
        override fun showRecommendedDialogsTooltip() = false
        override fun createBoostFragment(): Fragment = Fragment()
        override fun initBoostButton(view: View, fragment: Fragment) = Unit
        override suspend fun likeUser(profile: FeaturedProfileEntity, callback: () -> Unit) = Unit
    }
}
