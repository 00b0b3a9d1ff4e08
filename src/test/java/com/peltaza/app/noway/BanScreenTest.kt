package com.peltaza.app.noway

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.Bar
import com.peltaza.app.stubs.backend.BanEndpoints
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * As the app runs it (its Application and Koin): once the server bars the signed-in user, the
 * next screen's requests get the ban error in a 200 body; the app's interceptor hands it to
 * UserBanEventBus, which opens NoWayActivity on the screen for that code (temporary ban with its
 * reason and time left, ban, removed account); a user barred before the app is opened is sent there by the splash.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class BanScreenTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val app = started.app
    private val bob = TestBackend.newUser { name = "Bob" }

    @After
    fun tearDown() = started.close()

    /** The server bars the owner, who opens a profile's link over the app's tabs; NoWayActivity then shows [screen] (its selector).
     * A request of the previous case still in flight may hand its own ban to this screen first (the bus holds an
     * emit until a screen collects it). */
    private fun banScreenAfter(bar: Bar, screen: Int): Fragment {
        val launched = shadowOf(RuntimeEnvironment.getApplication())
        while (launched.nextStartedActivity != null) Unit
        TestBackend.state { bars[app.owner.id] = bar }
        started.openLink("profile?user_id=${bob.id}")
        var noWay: Intent? = null
        app.waitFor {
            noWay = generateSequence { launched.nextStartedActivity }
                .firstOrNull { it.component?.className == NoWayActivity::class.java.name && it.getIntExtra("witch_fragment", 0) == screen }
            noWay != null
        }
        val activity = Robolectric.buildActivity(NoWayActivity::class.java, noWay).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentById(R.id.container)!!
    }

    @Test
    fun barredAccountsGetTheirBanScreen() {
        // Barred before the app is opened: the splash goes on to the ban screen, and once the bar is lifted, to the tabs.
        TestBackend.state { bars[app.owner.id] = Bar(BanEndpoints.BANNED) }
        val start = started.splash()
        assertEquals(NoWayActivity::class.java.name, start.component?.className)
        assertEquals(110, start.getIntExtra("witch_fragment", 0))
        TestBackend.state { bars.remove(app.owner.id) }
        started.startMain()
        val inThreeHours = TestBackend.state { now() } + 3 * 3600
        val temporary = banScreenAfter(Bar(BanEndpoints.TEMPORARY, "Spam in chats", inThreeHours), 140).requireView()
        assertEquals("Spam in chats", temporary.findViewById<TextView>(R.id.banTempReason).text.toString())
        // Three hours and the screen's 2 s margin, less the time the run took (its first tick comes as the main clock goes on).
        val timer = temporary.findViewById<TextView>(R.id.banTempTimer)
        app.waitFor { timer.text.isNotEmpty() }
        assertTrue(timer.text.toString(), timer.text.matches(Regex("02:59:\\d\\d|03:00:0[0-2]")))

        assertTrue(banScreenAfter(Bar(BanEndpoints.BANNED), 110) is BannedFragment)
        assertTrue(banScreenAfter(Bar(BanEndpoints.SELF_REMOVED), 130) is RemovedFragment)

        // A temporary ban whose end the server does not give: no time left is shown.
        val open = banScreenAfter(Bar(BanEndpoints.TEMPORARY, "Spam in chats"), 140).requireView()
        assertEquals(View.GONE, open.findViewById<View>(R.id.banTempTimer).visibility)
    }
}
