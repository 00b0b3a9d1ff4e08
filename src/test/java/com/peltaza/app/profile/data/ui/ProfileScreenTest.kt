package com.peltaza.app.profile.data.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.profile.ProfileTestApp
import com.peltaza.app.profile.data.photo.ProfilePhotosFragment
import com.peltaza.app.stubs.backend.Like
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job #23: another user's profile opens as the app opens it (FragmentContainerActivity 10) and shows what the server holds. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class ProfileScreenTest {
    private val app = ProfileTestApp()

    @After
    fun tearDown() = app.close()

    @Test
    fun anotherUsersProfileOpensOnItsScreen() {
        val mia = app.newUser("Mia", 2, 4101L, 4102L)
        app.state { likes.add(Like(mia.id, app.owner.id, 0)) }
        val screen = app.open(mia.id)
        val view = screen.requireView()
        app.waitFor { view.findViewById<TextView>(R.id.txtName).text.toString() == "Mia" }
        assertEquals(View.GONE, view.findViewById<View>(R.id.profile_skeleton).visibility)
        assertEquals("25", view.findViewById<TextView>(R.id.txtAge).text.toString())
        // Mia liked the owner: her name carries the match mark.
        assertNotNull(view.findViewById<TextView>(R.id.profileFullName).compoundDrawables[0])
        val photos = screen.childFragmentManager.findFragmentById(R.id.profilePhotosFragment) as ProfilePhotosFragment
        app.waitFor { photos.adapter.photos.size == 2 }
        assertEquals(listOf(4101L, 4102L), photos.adapter.photos.map { it.id })

        // A user who is not there: nothing loads, the skeleton stays.
        val missing = app.open(999L).requireView()
        repeat(5) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(View.VISIBLE, missing.findViewById<View>(R.id.profile_skeleton).visibility)
        assertEquals("", missing.findViewById<TextView>(R.id.txtName).text.toString())
        assertNull(missing.findViewById<TextView>(R.id.profileFullName).compoundDrawables[0])
    }
}
