package com.peltaza.app.profileinterests

import android.widget.CompoundButton
import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.me.MeTestApp
import com.peltaza.app.presentation.di.koin.ProfileInterestsBridgeFactory
import com.peltaza.app.profileinterests.ui.ProfileInterestsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job #33: the owner picks interests on the interests screen (at most three) and they are saved on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class ProfileInterestsTest {
    private val me = MeTestApp()

    @After
    fun tearDown() = me.close()

    @Test
    fun interestsArePickedUpToTheLimitAndSaved() {
        // Jazz (music, id 2) was picked before.
        me.state { me.user.fields["music"] = "2" }
        val view = me.show(ProfileInterestsFragment()).requireView()
        fun chip(id: Int) = view.findViewById<CompoundButton>(id)
        me.waitFor { chip(6) != null }
        assertEquals(true, chip(2).isChecked)

        me.tap(chip(4))
        me.tap(chip(5))
        // A fourth pick is refused: three is the most.
        me.tap(chip(6))
        assertFalse(chip(6).isChecked)

        me.tap(view.findViewById(com.peltaza.app.R.id.done_btn))
        me.waitFor { me.state { me.user.fields["sports"] } != null }
        assertEquals("4,5", me.state { me.user.fields["sports"] })
        assertEquals("2", me.state { me.user.fields["music"] })
    }
}
