package com.peltaza.app.thread

import com.peltaza.app.common.CommonSettingsRepository
import com.peltaza.app.common.ThreadFeatureAbilityChecker
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.profile.data.ProfileConfig
import com.peltaza.app.profile.data.ProfileRepository
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The rule the thread's read statuses rest on (the app's ThreadFeatureAbilityChecker from its Koin):
 * hidden from an owner without premium when the funnel says so (with the promo to get them), shown
 * again once the owner has premium.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class ReadStatusRuleTest {
    private val app = SignedInApp { name = "Ann"; gender = 2 }

    @After
    fun tearDown() = app.close()

    @Test
    fun readStatusesFollowFunnelAndPremium() = runBlocking {
        val koin = GlobalContext.get()
        val funnel = koin.get<CommonSettingsRepository>()
        val checker = koin.get<ThreadFeatureAbilityChecker>()
        val owner = koin.get<OwnerUserRepository>()
        val bobId = TestBackend.newUser { name = "Bob"; gender = 1 }.id
        owner.updateUser()
        val bob = koin.get<ProfileRepository>().loadProfileFromNetSync(ProfileConfig(bobId))!!

        funnel.refreshFunnels()
        assertFalse(checker.shouldHideStatuses(bob))

        TestBackend.state { readStatusForVipOnly = true }
        funnel.refreshFunnels()
        assertTrue(checker.shouldHideStatuses(bob))
        assertTrue(checker.shouldShowGetReadStatusPromo(bob))

        // The owner gets premium (the test's own call); the app refreshes the owner from the server.
        TestBackend.state { app.owner.vipTo = now() + 3600 }
        owner.updateUser()
        assertFalse(checker.shouldHideStatuses(bob))
    }
}
