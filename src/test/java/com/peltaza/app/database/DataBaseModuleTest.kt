/*
 * Robolectric tests of the app's Room DAOs, each obtained from a Koin context that setUp starts
 * with dataBaseModule and experienceModule on the Robolectric application. Each test writes rows
 * through one DAO and reads them back through the same DAO: profiles, tracking events, and
 * experiences with their users and members. tearDown stops Koin after every test, so the next
 * setUp can start a new global context.
 */
package com.peltaza.app.database

import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.tracking.data.TrackEventEntity
import com.peltaza.app.common.tracking.data.TrackingEventDao
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.model.pojo.user.toFullProfileEntity
import com.peltaza.app.database.profile.dataBaseModule
import com.peltaza.app.experience.data.database.ExperienceDao
import com.peltaza.app.experience.entity.Experience
import com.peltaza.app.experience.entity.ExperienceMember
import com.peltaza.app.experience.entity.ExperienceWithUser
import com.peltaza.app.experience.entity.MemberInfo
import com.peltaza.app.experience.experienceModule
import com.peltaza.app.profile.data.local.ProfileDAO
import androidx.paging.PagingSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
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

/** The app's Room databases as dataBaseModule (and experienceModule, the experiences') hand out their DAOs. */
@RunWith(RobolectricTestRunner::class)
class DataBaseModuleTest {

    @Before
    fun setUp() {
        // startKoin fails while a global Koin is still running, so this only works because
        // tearDown calls stopKoin after each test.
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(dataBaseModule, experienceModule)
        }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun profileFromTheServerIsStoredAndLiked() = runBlocking {
        // The DAO comes from the global context, so it is only available once setUp has started
        // Koin.
        val dao = GlobalContext.get().get<ProfileDAO>()
        // The user is parsed with the app's Gson, so the stored fields go through the same mapping
        // the app uses for server JSON; for example, genderValue 2 must come out as Gender.FEMALE
        // in the next check.
        val user = GsonProvider.gson.fromJson(
            """{"id":42,"name":"Mia","about":"Hi","age":27,"genderValue":2,"isOnline":true,"isLike":true,
               "avatar":{"id":5,"urlS":"https://img.example/s.jpg"},"interestsBlock":{"title":"Interests","data":[]}}""",
            User::class.java
        )
        dao.insert(user.toFullProfileEntity())

        // The stored row is projected to a SimpleUser: id 42, name, the avatar's urlS, FEMALE and
        // online true.
        assertEquals(SimpleUser(42, "Mia", "https://img.example/s.jpg", Gender.FEMALE, true), dao.loadAsSimple(42))
        // An id with no row gives null rather than an error.
        assertNull("no row for another user", dao.loadAsSimple(43))

        // The !! makes the test fail here if the profile row cannot be loaded.
        val before = withContext(Dispatchers.IO) { dao.loadProfileInstagram(42) }!!
        // The JSON's isLike true shows up as likedMe, while matched stays false until likeIfMatch
        // runs.
        assertTrue(before.likedMe)
        assertFalse(before.matched)

        // The profile already has likedMe set, so this test expects likeIfMatch to set both liked
        // and matched.
        dao.likeIfMatch(42)
        val after = withContext(Dispatchers.IO) { dao.loadProfileInstagram(42) }!!
        assertTrue(after.liked && after.matched)
        assertEquals("Interests", after.infoInterestsTag.title)
    }

    @Test
    fun trackingEventsWaitUntilSent() = runBlocking {
        val dao = GlobalContext.get().get<TrackingEventDao>()
        // The two events differ in their nullable fields (null second and fourth arguments) and in
        // their final flag, so both nullable columns get stored.
        dao.insert(TrackEventEntity("open_profile", null, 42L, "finder", 1000L, true))
        dao.insert(TrackEventEntity("like", "{\"source\":\"card\"}", 42L, null, 2000L, false))

        val waiting = dao.selectAll()
        // selectAll returns the events in the order they were inserted.
        assertEquals(listOf("open_profile", "like"), waiting.map { it.action })
        assertEquals(2L, dao.getCount())

        // delete reports how many rows it removed: both waiting events here.
        assertEquals(2, withContext(Dispatchers.IO) { dao.delete(waiting) })
        assertEquals(0L, dao.getCount())
    }

    @Test
    fun experiencesAndMembersAreStoredWithTheirUsers() = runBlocking {
        val dao = GlobalContext.get().get<ExperienceDao>()
        val ann = SimpleUser(7, "Ann", "https://img.example/7.jpg", Gender.FEMALE, true)
        val bob = SimpleUser(8, "Bob", "https://img.example/8.jpg", Gender.MALE, false)
        // Each experience is written together with its user: experience 2 points at user 8 (Bob),
        // so loading it later joins Bob's row.
        dao.insertExperiencesWithUsers(listOf(
            ExperienceWithUser(Experience(1, "Hiking", null, "https://img.example/c1.jpg", 7, 3, null, false, 100, true), ann),
            ExperienceWithUser(Experience(2, "Chess", "Sundays", "https://img.example/c2.jpg", 8, null, 1, false, 200, false), bob)
        ))
        // first() takes the flow's current value, which is null for an id with no row.
        val chess = dao.loadExperienceFlow(2).first()!!
        assertEquals(bob, chess.user)
        assertEquals("Sundays", chess.experience.description)
        assertNull("no such experience", dao.loadExperienceFlow(3).first())

        dao.insertExperienceMembers(listOf(ExperienceMember(MemberInfo(7, "accepted", 7, 300), ann)))
        // getExperienceMembers returns a PagingSource; this loads one refresh page of up to 10
        // with no key, and the cast fails the test if the load returns an error.
        fun members(type: String) = runBlocking {
            (dao.getExperienceMembers(type).load(PagingSource.LoadParams.Refresh(null, 10, false)) as PagingSource.LoadResult.Page).data
        }
        assertEquals(listOf(ann), members("accepted").map { it.user })
        // Members are filtered by status, so "requested" finds none of the "accepted" rows.
        assertTrue(members("requested").isEmpty())

        // After the clear, experience 2 is gone and its flow emits null.
        dao.clearAllExperienceWithUsers()
        assertNull(dao.loadExperienceFlow(2).first())
    }

    /** A members refresh writes each member's user afresh: the experiences that user hosts stay. */
    @Test
    fun aMembersUserWrittenAfreshKeepsTheirExperience() = runBlocking {
        val dao = GlobalContext.get().get<ExperienceDao>()
        val ann = SimpleUser(7, "Ann", "https://img.example/7.jpg", Gender.FEMALE, true)
        dao.insertExperiencesWithUsers(listOf(
            ExperienceWithUser(Experience(1, "Hiking", null, "https://img.example/c1.jpg", 7, 3, null, false, 100, true), ann)))
        // Ann's user row is removed while her experience 1 remains. The member insert then writes
        // user 7 again, named Annie, and the experience must join that new row.
        dao.clearExperienceUserById(7)
        dao.insertExperienceMembers(listOf(ExperienceMember(MemberInfo(7, "accepted", 7, 300), ann.copy(name = "Annie"))))
        assertEquals("Annie", dao.loadExperienceFlow(1).first()?.user?.name)
    }
}
