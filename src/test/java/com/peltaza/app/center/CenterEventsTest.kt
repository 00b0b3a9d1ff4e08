package com.peltaza.app.center

import android.os.Looper
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.center.data.CenterEventsRepository
import com.peltaza.app.center.data.CenterEventsType
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.center.data.CenterEventsService
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.stubs.backend.ProfileVisit
import com.peltaza.app.stubs.backend.UserRecord
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit

/** Job #67 (the events center's lists as its repository loads them): the events center lists likes, matches and visits from the server, per tab, paged. */
@RunWith(RobolectricTestRunner::class)
class CenterEventsTest {
    private val state get() = TestBackend.state
    private lateinit var owner: UserRecord
    private var token = ""

    @Before
    fun setUp() {
        TestBackend.start()
        owner = TestBackend.newUser { name = "Owner"; gender = 1 }
        token = TestBackend.signIn(owner)
        val context = RuntimeEnvironment.getApplication()
        startKoin {
            androidContext(context)
            // Koin.kt (P01) is not in the build yet: the repository's definitions of its centerEventsModule.
            modules(module {
                single { get<Retrofit>(BaseRetrofit).create(CenterEventsService::class.java) }
                single { CenterEventsRepository(apiService = get(), context = androidContext(), preferencesHelper = get()) }
                factory<Retrofit>(BaseRetrofit) { TestBackend.retrofit(TestBackend.APP_HOST, { token }) }
                single { PreferencesHelper(context) }
            })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        TestBackend.stop()
    }

    private fun user(name: String) = TestBackend.newUser { this.name = name }

    private fun shown(repository: CenterEventsRepository, type: CenterEventsType): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        return repository.getEventsLiveData(type).also { it.observeForever {} }.value.orEmpty()
            .map { if (it is CenterEventItem.CenterItem) "${it.eventType}:${it.user?.name}" else it.javaClass.simpleName }
    }

    @Test
    fun eventsAreListedPerTabNewestFirstAndPaged() {
        val mia = user("Mia"); val leo = user("Leo"); val zoe = user("Zoe")
        synchronized(state) {
            state.likes.add(Like(mia.id, owner.id, state.now() - 30))
            state.likes.add(Like(leo.id, owner.id, state.now() - 20))
            state.likes.add(Like(owner.id, leo.id, state.now() - 19)) // Leo is a match
            state.profileVisits.add(ProfileVisit(1, zoe.id, owner.id, state.now() - 10))
        }
        val repository = GlobalContext.get().get<CenterEventsRepository>()
        runBlocking { repository.getCenterEvents(CenterEventsType.ALL, false, null) }
        assertEquals(listOf("3:Zoe", "2:Leo", "1:Mia"), shown(repository, CenterEventsType.ALL))

        runBlocking { repository.getCenterEvents(CenterEventsType.LIKES, false, null) }
        assertEquals(listOf("1:Mia"), shown(repository, CenterEventsType.LIKES))

        // The next page starts after the last event shown; an empty page adds the empty-state row.
        val last = (repository.eventsLiveData.value!!.getCenterEventsByType(CenterEventsType.ALL).last() as CenterEventItem.CenterItem).itemId
        runBlocking { repository.getCenterEvents(CenterEventsType.ALL, false, last) }
        assertEquals(listOf("3:Zoe", "2:Leo", "1:Mia", "CenterEmptyPromo"), shown(repository, CenterEventsType.ALL))
    }

    @Test
    fun aFailedRequestKeepsTheListShown() {
        val mia = user("Mia")
        synchronized(state) { state.likes.add(Like(mia.id, owner.id, state.now())) }
        val repository = GlobalContext.get().get<CenterEventsRepository>()
        runBlocking { repository.getCenterEvents(CenterEventsType.ALL, false, null) }
        assertEquals(listOf("1:Mia"), shown(repository, CenterEventsType.ALL))

        token = "expired" // the server refuses the next request
        runBlocking { repository.getCenterEvents(CenterEventsType.ALL, true, null) }
        assertEquals(listOf("1:Mia"), shown(repository, CenterEventsType.ALL))
    }
}
