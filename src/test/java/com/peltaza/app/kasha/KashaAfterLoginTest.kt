package com.peltaza.app.kasha

import com.peltaza.app.auth.SignedOutApp
import com.peltaza.app.kasha.data.support.KashaOpenSettings
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * The paywall after login: an email login on the start's login screen, with a campaign running on the
 * server, goes on to the paywall (AuthActivity's route) instead of the tabs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class KashaAfterLoginTest {
    private val app = SignedOutApp()
    /**
     * Null until the test builds the paywall; tearDown closes it only when it is set.
     */
    private var opened: ActivityController<KashaActivity>? = null

    @After
    fun tearDown() {
        // The paywall is torn down before app.close(), so the activity ends while the app it runs
        // in is still open.
        opened?.pause()?.stop()?.destroy()
        app.close()
    }

    @Test
    fun loginWithACampaignRunningOpensThePaywall() {
        TestBackend.newUser { email = "ann@example.com"; password = "secret1"; name = "Ann"; gender = 2 }
        addCampaign("horizontal", bundles = 3)
        val next = app.logIn("ann@example.com", "secret1")
        assertEquals(KashaActivity::class.java.name, next.component!!.className)
        assertTrue("after login", next.getParcelableExtra<KashaOpenSettings>("settings")!!.afterAuth)
        val paywall = Robolectric.buildActivity(KashaActivity::class.java, next).setup().also { opened = it }.get()
        // Counts views whose content has arrived, since bundleViews can list a bundle view before
        // its content is bound; 3 matches the bundles addCampaign was given.
        app.waitFor { bundleViews(paywall).count { it.bundleContent != null } == 3 }
    }
}
