package com.peltaza.app

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.peltaza.app.auth.presentation.AuthActivity
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.data.model.pojo.warmup.SupportBot
import com.peltaza.app.data.model.pojo.warmup.WarmupResponse
import com.peltaza.app.finder.fullscreen.FullScreenFinderFragment
import com.peltaza.app.main.MainActivity
import com.peltaza.app.noway.NoWayActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.UpdateActivity
import com.peltaza.app.presentation.ui.activities.splash.SplashActivity
import com.peltaza.app.presentation.ui.fragments.dialog.DialogTabFragment
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate

/** The start: the app's Application starts Koin; the splash sends a signed-out user to the login, a signed-in one to MainActivity and its tabs, and anyone to the update screen when the warmup asks for it. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class StartTest {

    @After
    fun tearDown() {
        TestBackend.closeAppSocket()
        stopKoin()
        TestBackend.stop()
    }

    /** Starts the backend stand-in and the splash; returns the activity the splash opens. */
    private fun startSplash(): Intent {
        // A device has an ANDROID_ID (sent as Device-id with every request); Robolectric's is empty.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "start-test-device")
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        var next: Intent? = null
        TestBackend.waitFor(timeoutMs = 20_000) { next = shadowOf(splash).nextStartedActivity; next != null }
        return next!!
    }

    @Test
    fun signedOutStartOpensTheLogin() {
        TestBackend.start()
        assertEquals(AuthActivity::class.java.name, startSplash().component!!.className)
    }

    @Test
    fun signedInStartOpensMain() {
        // Not TestBackend.start(): its reset of the profiles database would come after the app's start
        // has already opened it, leaving the app two databases on one file.
        BackendStandIn.start()
        // A full profile (a photo too), so no prompt is stacked over the tabs.
        TestBackend.signInApp(TestBackend.newUser { name = "Ann"; gender = 2; birthDate = LocalDate.of(1995, 3, 1); lookingForGender = listOf(1); photos.add(TestBackend.photo(1)) })
        val next = startSplash()
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        // MainActivity shows the tab bar with the finder's page; another tab shows its own.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        assertTrue(bar.isShown)
        assertTrue(shownTab(main) is FullScreenFinderFragment)
        bar.selectedItemId = R.id.btnTabDialogs
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shownTab(main) is DialogTabFragment)
    }

    /** A banned owner's start opens the ban screen instead of the tabs. */
    @Test
    fun bannedOwnerStartOpensTheBanScreen() {
        BackendStandIn.start()
        TestBackend.signInApp(TestBackend.newUser { name = "Bo"; gender = 1; birthDate = LocalDate.of(1990, 1, 1); lookingForGender = listOf(2); isBanned = true })
        val next = startSplash()
        assertEquals(NoWayActivity::class.java.name, next.component!!.className)
        assertEquals("the banned page (WITCH_FRAGMENT_BANNED)", 110, next.getIntExtra("witch_fragment", -1))
    }

    /** The tab page the pager shows: the one resumed fragment with a view (the other pages are held at STARTED). */
    private fun shownTab(main: MainActivity): Fragment = main.supportFragmentManager.fragments.single { it.isResumed && it.view != null }

    /** The warmup's answer asks for an update, soft (newer version out) or forced (this one no longer served). */
    @Test
    fun warmupAskingForAnUpdateOpensTheUpdateScreen() {
        TestBackend.start()
        TestBackend.state { latestAppVersion = "1.2.0" }
        val soft = startSplash()
        assertEquals(UpdateActivity::class.java.name, soft.component!!.className)
        assertFalse(soft.getBooleanExtra("isRequired", true))

        TestBackend.state { minAppVersion = "1.2.0" }
        val forced = startSplash()
        assertTrue(forced.getBooleanExtra("isRequired", false))
    }

    /** A warmup answer without its optional keys reads with their defaults: the photo size and the support bot. */
    @Test
    fun warmupWithoutOptionalKeysTakesTheDefaults() {
        val warmup = GsonProvider.gson.fromJson("{}", WarmupResponse::class.java)
        assertEquals(WarmupResponse.ResizeValue.DEFAULT, warmup.photoResizeValue)
        assertEquals(SupportBot(), warmup.supportBot)
    }
}
