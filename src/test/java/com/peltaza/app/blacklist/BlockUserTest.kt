package com.peltaza.app.blacklist

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.data.remote.UserApi
import com.peltaza.app.profile.ProfileTestApp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

/** Job #26: block users, unblock one, and see the blacklist the settings screen loads. */
@RunWith(RobolectricTestRunner::class)
class BlockUserTest {

    @Before
    fun setUp() = ProfileTestApp.start()

    @After
    fun tearDown() = ProfileTestApp.stop()

    @Test
    fun blockedUsersMakeTheBlacklist() = runBlocking {
        val anna = ProfileTestApp.newUser("Anna", 2)
        val bella = ProfileTestApp.newUser("Bella", 2)
        val carl = ProfileTestApp.newUser("Carl", 1)
        val repository = GlobalContext.get().get<BlackListRepository>()

        assertTrue(repository.blockUser(anna.id).isSuccess())
        assertTrue(repository.blockUser(bella.id).isSuccess())
        assertTrue(repository.blockUser(carl.id).isSuccess())
        repository.unblockUser(bella.id)
        // Blocking oneself is refused by the server; the repository reports it as a failure.
        assertTrue(repository.blockUser(ProfileTestApp.owner.id).isFailure())

        val userApi = GlobalContext.get().get<Retrofit>(BaseRetrofit).create(UserApi::class.java)
        val users = userApi.getBlacklist("pageview_blackList").execute().body()!!.users!!
        assertEquals(listOf("Anna", "Carl"), users.map { it.name })
        assertTrue(users.all { it.isBlacklisted })
    }
}
