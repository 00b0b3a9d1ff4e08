package com.peltaza.app.profileinterests

import android.view.View
import android.widget.CompoundButton
import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.profileinterests.ui.ProfileInterestsFragment
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** The owner picks interests on the interests screen (the app started with its "profile_interests" link; at most three) and they are saved on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class ProfileInterestsTest {
    // The gender she looks for is known: else the splash opens its prompt first, not the tabs with the link.
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val me = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun interestsArePickedUpToTheLimitAndSaved() {
        // Jazz (music, id 2) was picked before.
        TestBackend.state { me.owner.fields["music"] = "2" }
        val screen = started.stacked<ProfileInterestsFragment>(started.startMain("profile_interests"))
        me.waitFor { screen.view != null }
        val view = screen.requireView()
        // The loader turns while the interests load.
        assertEquals(View.VISIBLE, view.findViewById<View>(com.peltaza.app.R.id.interest_progress).visibility)
        fun chip(id: Int) = view.findViewById<CompoundButton>(id)
        me.waitFor { chip(6) != null }
        assertEquals(true, chip(2).isChecked)
        // A picked interest's word is in another colour than the others'.
        assertNotEquals(chip(2).currentTextColor, chip(6).currentTextColor)
        // The chips lie in their section's sideways scroller.
        assertTrue(generateSequence(chip(4).parent) { it.parent }.any { (it as? View)?.id == com.peltaza.app.R.id.horizontal_interest_view })

        me.tap(chip(4))
        me.tap(chip(5))
        // A fourth pick is refused: three is the most.
        me.tap(chip(6))
        assertFalse(chip(6).isChecked)

        me.tap(view.findViewById(com.peltaza.app.R.id.done_btn))
        me.waitFor { TestBackend.state { me.owner.fields["sports"] } != null }
        assertEquals("4,5", TestBackend.state { me.owner.fields["sports"] })
        assertEquals("2", TestBackend.state { me.owner.fields["music"] })
    }

    @Test
    fun aFirstPickAfterClearingEnablesDone() {
        TestBackend.state { me.owner.fields["music"] = "2" }
        val screen = started.stacked<ProfileInterestsFragment>(started.startMain("profile_interests"))
        me.waitFor { screen.view?.findViewById<CompoundButton>(5) != null }
        val view = screen.requireView()
        val done = view.findViewById<View>(com.peltaza.app.R.id.done_btn)
        // Jazz unpicked: nothing is picked, so done is off; Tennis, the first pick of sports, turns it on again.
        me.tap(view.findViewById<CompoundButton>(2))
        me.waitFor { !done.isEnabled }
        me.tap(view.findViewById<CompoundButton>(5))
        me.waitFor { done.isEnabled }
    }
}
