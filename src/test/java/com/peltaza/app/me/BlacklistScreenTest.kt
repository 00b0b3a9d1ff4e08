package com.peltaza.app.me

import com.peltaza.app.profile.data.OpenProfileData
import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.profile.data.ui.ProfileFragment
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.fragments.me.settings.blacklist.BlacklistFragment
import com.peltaza.app.stubs.backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job #26 from the settings side: the blacklist screen lists the blocked users, unblocks one and opens a profile. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class BlacklistScreenTest {
    private lateinit var app: MeTestApp

    @After
    fun tearDown() = app.close()

    @Test
    fun blockedUsersAreListedAndOneIsUnblocked() {
        app = MeTestApp()
        val blocked = app.state {
            val state = BackendStandIn.state
            listOf("Bella", "Carl").map { name ->
                state.newUser().also { it.name = name; it.gender = 2 }.id.also { state.blacklists.getOrPut(app.user.id) { LinkedHashSet() }.add(it) }
            }
        }
        val screen = app.show(BlacklistFragment())
        app.waitFor { screen.users.size == 2 }
        val list = screen.recyclerView
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text).text.toString() }
        assertEquals(listOf("Bella", "Carl"), names)

        list.getChildAt(0).findViewById<android.view.View>(R.id.remove).performClick()
        app.waitFor { app.state { BackendStandIn.state.blacklists[app.user.id]?.toList() } == listOf(blocked[1]) }
        assertEquals(listOf("Carl"), screen.users.map { it.name })
        assertEquals(1, (list.adapter as RecyclerView.Adapter<*>).itemCount)

        // A tap on Carl's row opens his profile (the list laid out again, as after the removal; Bella's
        // row may still be fading out).
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.text).text == "Carl" }.performClick()
        app.waitFor { screen.parentFragmentManager.fragments.any { it is ProfileFragment } }
        val profile = screen.parentFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        assertEquals(blocked[1], profile.requireArguments().getParcelable<OpenProfileData>("profile_config")!!.userId)
    }
}
