package com.peltaza.app.database

import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.tracking.data.TrackEventEntity
import com.peltaza.app.common.tracking.data.TrackingEventDao
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.model.pojo.user.toFullProfileEntity
import com.peltaza.app.database.profile.dataBaseModule
import com.peltaza.app.profile.data.local.ProfileDAO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's Room databases as dataBaseModule hands out their DAOs. */
@RunWith(RobolectricTestRunner::class)
class DataBaseModuleTest {

    @Before
    fun setUp() {
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(dataBaseModule)
        }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun profileFromTheServerIsStoredAndLiked() = runBlocking {
        val dao = GlobalContext.get().get<ProfileDAO>()
        val user = GsonProvider.gson.fromJson(
            """{"id":42,"name":"Mia","about":"Hi","age":27,"genderValue":2,"isOnline":true,"isLike":true,
               "avatar":{"id":5,"urlS":"https://img.example/s.jpg"},"interestsBlock":{"title":"Interests","data":[]}}""",
            User::class.java
        )
        dao.insert(user.toFullProfileEntity())

        assertEquals(SimpleUser(42, "Mia", "https://img.example/s.jpg", Gender.FEMALE, true), dao.loadAsSimple(42))
        assertNull("no row for another user", dao.loadAsSimple(43))

        val before = withContext(Dispatchers.IO) { dao.loadProfileInstagram(42) }!!
        assertTrue(before.likedMe)
        assertFalse(before.matched)

        dao.likeIfMatch(42)
        val after = withContext(Dispatchers.IO) { dao.loadProfileInstagram(42) }!!
        assertTrue(after.liked && after.matched)
        assertEquals("Interests", after.infoInterestsTag.title)
    }

    @Test
    fun trackingEventsWaitUntilSent() = runBlocking {
        val dao = GlobalContext.get().get<TrackingEventDao>()
        dao.insert(TrackEventEntity("open_profile", null, 42L, "finder", 1000L, true))
        dao.insert(TrackEventEntity("like", "{\"source\":\"card\"}", 42L, null, 2000L, false))

        val waiting = dao.selectAll()
        assertEquals(listOf("open_profile", "like"), waiting.map { it.action })
        assertEquals(2L, dao.getCount())

        assertEquals(2, withContext(Dispatchers.IO) { dao.delete(waiting) })
        assertEquals(0L, dao.getCount())
    }
}
