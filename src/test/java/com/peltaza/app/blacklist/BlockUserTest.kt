package com.peltaza.app.blacklist

import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.main.MainActivity
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.testing.justBlock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * From the profile (as the app's link opens it over the tabs): "No reason, just block" asks first (Cancel blocks no one), Confirm blocks
 * and closes the profile; the blocked user's profile then offers Unblock. (The settings' blacklist
 * screen: me/BlacklistScreenTest.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class BlockUserTest {
    private val started = StartedApp { name = "Owner"; gender = 1 }
    private val app = started.app
    private lateinit var main: MainActivity

    @After
    fun tearDown() = started.close()

    private fun justBlock(mia: Long, answer: String) = started.justBlock(main, started.profile(main, mia), answer)

    @Test
    fun aUserIsBlockedFromTheProfileAndUnblocked() {
        val (mia, leo) = listOf("Mia" to 2, "Leo" to 1).map { (n, g) -> TestBackend.newUser { name = n; gender = g; birthDate = TestBackend.state { today() }.minusYears(25) }.id }
        main = started.startMain()
        justBlock(mia, "Cancel")
        assertTrue(TestBackend.state { blacklists[app.owner.id].isNullOrEmpty() })

        justBlock(mia, "Confirm")
        justBlock(leo, "Confirm")
        // Both blocks go as requests of their own, in either order.
        app.waitFor { TestBackend.state { blacklists[app.owner.id]?.toSet() } == setOf(mia, leo) }

        // Mia's profile now offers Unblock in place of "Block or report".
        val profile = started.profile(main, mia)
        val button = profile.requireView().findViewById<TextView>(R.id.profileActionReport)
        app.waitFor { button.text.toString() == "Unblock" }
        app.tap(button)
        app.waitFor { TestBackend.state { blacklists[app.owner.id]?.toList() } == listOf(leo) }
        app.waitFor { main.window.decorView.requestLayout(); !profile.isAdded }
        assertEquals(listOf(leo), TestBackend.state { blacklists[app.owner.id]?.toList() })
    }
}
