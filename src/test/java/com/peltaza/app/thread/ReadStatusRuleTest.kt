package com.peltaza.app.thread

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.CommonConfigurationApi
import com.peltaza.app.common.ThreadFeatureAbilityChecker
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.profile.data.ProfileConfig
import com.peltaza.app.profile.data.ProfileRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

/**
 * The rule job #42's read statuses rest on: hidden from an owner without premium when the funnel
 * says so (with the promo to get them), shown again once the owner has premium.
 */
@RunWith(RobolectricTestRunner::class)
class ReadStatusRuleTest {

    @Before
    fun setUp() = ThreadTestApp.start()

    @After
    fun tearDown() = ThreadTestApp.stop()

    @Test
    fun readStatusesFollowFunnelAndPremium() = runBlocking {
        val koin = GlobalContext.get()
        val prefs = koin.get<PreferencesHelper>()
        val api = koin.get<Retrofit>(BaseRetrofit).create(CommonConfigurationApi::class.java)
        val checker = koin.get<ThreadFeatureAbilityChecker>()
        ThreadTestApp.refreshOwner()
        val ann = koin.get<ProfileRepository>().loadProfileFromNetSync(ProfileConfig(ThreadTestApp.other.id))!!

        prefs.setFunnelSettings(api.getFunnel())
        assertFalse(checker.shouldHideStatuses(ann))

        synchronized(ThreadTestApp.state) { ThreadTestApp.state.readStatusForVipOnly = true }
        prefs.setFunnelSettings(api.getFunnel())
        assertTrue(checker.shouldHideStatuses(ann))
        assertTrue(checker.shouldShowGetReadStatusPromo(ann))

        // The owner gets premium (the test's own call); the app refreshes the owner from the server.
        synchronized(ThreadTestApp.state) { ThreadTestApp.owner.vipTo = ThreadTestApp.state.now() + 3600 }
        ThreadTestApp.refreshOwner()
        assertFalse(checker.shouldHideStatuses(ann))
    }
}
