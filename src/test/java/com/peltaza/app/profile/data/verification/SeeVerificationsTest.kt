/*
 * Starts the app as a signed-in owner, creates two users on the test backend and gives only one of
 * them a phone number and a confirmed email. The test then opens each user's profile from the main
 * screen and inspects the profile's child fragment in verificationContainerFragment. Each check
 * waits for asynchronous loading before it asserts.
 */
package com.peltaza.app.profile.data.verification

import android.view.View
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** A profile's verifications (phone and email here) show in its verifications block (the profile as the app's link opens it); an unverified profile has none. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class SeeVerificationsTest {
    /**
     * Built once per test instance, and JUnit makes a new instance for each test, so every test
     * gets its own started app; tearDown closes it.
     */
    private val started = StartedApp { name = "Owner"; gender = 1 }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun verifiedPhoneAndEmailAreShownOthersHidden() {
        val (mia, leo) = listOf("Mia" to 2, "Leo" to 1).map { (n, g) -> TestBackend.newUser { name = n; gender = g; birthDate = TestBackend.state { today() }.minusYears(25) } }
        // Leo gets nothing here, so he is the profile without verifications.
        TestBackend.state { mia.nationCode = 44; mia.phone = "7700900123"; mia.emailConfirmed = true }
        val main = started.startMain()
        val profile = started.profile(main, mia.id)
        // findFragmentById stays null until the fragment is added, and its view comes later still,
        // so the wait covers both.
        app.waitFor { profile.childFragmentManager.findFragmentById(R.id.verificationContainerFragment)?.view != null }
        val view = profile.childFragmentManager.findFragmentById(R.id.verificationContainerFragment)!!.requireView()
        // The container becomes visible only once the data is bound, which happens after the view
        // exists, so this is a second wait.
        app.waitFor { view.findViewById<View>(R.id.vgPhoneNumberContainer).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.vgEmailContainer).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.vgPhotoContainer).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.vgFacebookContainer).visibility)

        val leoProfile = started.profile(main, leo.id)
        // Waiting for the loaded profile makes the null below mean "not added for this profile"
        // rather than "not added yet".
        app.waitFor { leoProfile.viewModel.getProfile() != null }
        assertNull(leoProfile.childFragmentManager.findFragmentById(R.id.verificationContainerFragment))
    }
}
