package com.peltaza.app.me

import com.peltaza.app.profile.data.OpenProfileData
import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.profile.data.ui.ProfileFragment
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.fragments.me.settings.blacklist.BlacklistFragment
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.testing.StartedApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** Blocking from the settings side, from the app's start: the settings' blacklist row opens the blocked users, unblocks one and opens a profile, whose Unblock takes the other off the list. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class BlacklistScreenTest {
    private val started = StartedApp { name = "Ann"; gender = 2; email = "ann@example.com" }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun blockedUsersAreListedAndOneIsUnblocked() {
        val blocked = TestBackend.state {
            listOf("Bella", "Carl").map { name ->
                newUser().also { it.name = name; it.gender = 2 }.id.also { blacklists.getOrPut(app.owner.id) { LinkedHashSet() }.add(it) }
            }
        }
        val main = started.startMain()
        app.tap(started.settings(main).requireView().findViewById(R.id.blacklistContainer))
        val screen = started.stacked<BlacklistFragment>(main)
        app.waitFor { screen.users.size == 2 }
        // On a phone's screen the list takes the room its back button leaves.
        screen.requireView().run { measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY)); layout(0, 0, 1080, 1920) }
        assertTrue(screen.recyclerView.height > 0 && screen.requireView().findViewById<View>(R.id.ic_menu).height > 0)
        assertTrue(screen.requireView().findViewById<android.widget.ImageView>(R.id.ic_menu).drawable != null)
        val list = screen.recyclerView
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text).text.toString() }
        assertEquals(listOf("Bella", "Carl"), names)

        // A quick second tap on the same remove button, before the list lays out again, takes no other row.
        list.getChildAt(0).findViewById<android.view.View>(R.id.remove).run { performClick(); performClick() }
        app.waitFor { TestBackend.state { blacklists[app.owner.id]?.toList() } == listOf(blocked[1]) }
        assertEquals(listOf("Carl"), screen.users.map { it.name })
        assertEquals(1, (list.adapter as RecyclerView.Adapter<*>).itemCount)

        // A tap on Carl's row opens his profile (the list laid out again, as after the removal; Bella's
        // row may still be fading out).
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.text).text == "Carl" }.performClick()
        val profile = started.stacked<ProfileFragment>(main)
        assertEquals(blocked[1], profile.requireArguments().getParcelable<OpenProfileData>("profile_config")!!.userId)

        // Unblocked from his profile, Carl leaves the blacklist behind it too.
        val unblock = profile.requireView().findViewById<TextView>(R.id.profileActionReport)
        app.waitFor { unblock.text.toString() == "Unblock" }
        app.tap(unblock)
        app.waitFor { TestBackend.state { blacklists[app.owner.id].isNullOrEmpty() } && !profile.isAdded }
        app.waitFor { screen.users.isEmpty() }
    }
}
