package com.peltaza.app.noway

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.fragments.center.CenterTabsFragment
import com.peltaza.app.stubs.backend.Bar
import com.peltaza.app.stubs.backend.BanEndpoints
import com.peltaza.app.testing.SignedInApp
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

/**
 * Job #13 as the app runs it (its Application and Koin): once the server bars the signed-in user, the
 * next screen's requests get the ban error in a 200 body; the app's interceptor hands it to
 * UserBanEventBus, which opens NoWayActivity on the screen for that code (temporary ban with its
 * reason and time left, ban, removed account).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class BanScreenTest {
    private val app = SignedInApp { name = "Ann"; gender = 2 }

    @After
    fun tearDown() = app.close()

    /** The server bars the owner, who opens the events center; the screen NoWayActivity then shows. */
    private fun banScreenAfter(bar: Bar): Fragment {
        val started = shadowOf(RuntimeEnvironment.getApplication())
        while (started.nextStartedActivity != null) Unit
        TestBackend.state { bars[app.owner.id] = bar }
        val screen = Robolectric.buildActivity(FragmentContainerActivity::class.java, Intent()).setup()
        screen.get().stackFragment(CenterTabsFragment())
        var noWay: Intent? = null
        app.waitFor {
            noWay = generateSequence { started.nextStartedActivity }
                .firstOrNull { it.component?.className == NoWayActivity::class.java.name }
            noWay != null
        }
        screen.destroy()
        val activity = Robolectric.buildActivity(NoWayActivity::class.java, noWay).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentById(R.id.container)!!
    }

    @Test
    fun barredAccountsGetTheirBanScreen() {
        val inThreeHours = TestBackend.state { now() } + 3 * 3600
        val temporary = banScreenAfter(Bar(BanEndpoints.TEMPORARY, "Spam in chats", inThreeHours)).requireView()
        assertEquals("Spam in chats", temporary.findViewById<TextView>(R.id.banTempReason).text.toString())
        // Three hours and the screen's 2 s margin, less the time the run took.
        assertTrue(temporary.findViewById<TextView>(R.id.banTempTimer).text.matches(Regex("02:59:\\d\\d|03:00:0[0-2]")))

        assertTrue(banScreenAfter(Bar(BanEndpoints.BANNED)) is BannedFragment)
        assertTrue(banScreenAfter(Bar(BanEndpoints.SELF_REMOVED)) is RemovedFragment)

        // A temporary ban whose end the server does not give: no time left is shown.
        val open = banScreenAfter(Bar(BanEndpoints.TEMPORARY, "Spam in chats")).requireView()
        assertEquals(View.GONE, open.findViewById<View>(R.id.banTempTimer).visibility)
    }
}
