package com.peltaza.app.profile.data.verification

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.peltaza.app.R
import com.peltaza.app.profile.ProfileTestApp
import com.peltaza.app.profile.data.ProfileConfig
import com.peltaza.app.profile.data.ProfileRepository
import com.peltaza.app.profile.data.VerificationsViewModelDefinition
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job #31: a profile's verifications (phone and email here) show in its verifications block. */
@RunWith(RobolectricTestRunner::class)
class SeeVerificationsTest {

    @Before
    fun setUp() {
        ProfileTestApp.start()
        loadKoinModules(module { factory<VerificationsViewModel>(definition = VerificationsViewModelDefinition) })
    }

    @After
    fun tearDown() = ProfileTestApp.stop()

    @Test
    fun verifiedPhoneAndEmailAreShownOthersHidden() {
        val mia = ProfileTestApp.newUser("Mia", 2)
        synchronized(ProfileTestApp.state) {
            mia.nationCode = 44
            mia.phone = "7700900123"
            mia.emailConfirmed = true
        }
        runBlocking { GlobalContext.get().get<ProfileRepository>().loadProfileFromNetSync(ProfileConfig(mia.id))!! }

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()
        val fragment = VerificationsListFragment().apply { arguments = bundleOf("user_id" to mia.id) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        ProfileTestApp.waitFor { view.findViewById<View>(R.id.vgPhoneNumberContainer).visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.vgEmailContainer).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.vgPhotoContainer).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.vgFacebookContainer).visibility)
    }
}
