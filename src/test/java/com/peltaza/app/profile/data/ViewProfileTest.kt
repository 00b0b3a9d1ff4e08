package com.peltaza.app.profile.data

import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.profile.ProfileTestApp
import com.peltaza.app.stubs.backend.Like
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** Job #23: another user's profile loads from the server into the profile store, photos in order. */
@RunWith(RobolectricTestRunner::class)
class ViewProfileTest {

    @Before
    fun setUp() = ProfileTestApp.start()

    @After
    fun tearDown() = ProfileTestApp.stop()

    @Test
    fun anotherUsersProfileIsShownFromTheServer() = runBlocking {
        val mia = ProfileTestApp.newUser("Mia", 2, 11L, 12L)
        val leo = ProfileTestApp.newUser("Leo", 1, 21L)
        synchronized(ProfileTestApp.state) { ProfileTestApp.state.likes.add(Like(mia.id, ProfileTestApp.owner.id, 0)) }
        val repository = GlobalContext.get().get<ProfileRepository>()

        val profile = repository.loadProfileFromNetSync(ProfileConfig(mia.id, "pageview_profile", "profile"))!!
        assertEquals("Mia", profile.name)
        assertEquals(25, profile.age)
        assertEquals(Gender.FEMALE, profile.gender)
        assertTrue("Mia liked the owner", profile.likedMe)
        assertTrue(profile.buttons!!.like)
        assertEquals(listOf(11L, 12L), repository.getPhotosByUserId(mia.id).map { it.photoId })

        assertEquals("Leo", repository.loadAsSimple(ProfileConfig(leo.id))!!.name)
        // A profile that does not exist loads nothing and stores nothing.
        assertNull(repository.loadProfileFromNetSync(ProfileConfig(999L)))
        assertNull(repository.loadAsSimple(ProfileConfig(999L)))
    }
}
