package com.peltaza.app.profile.data.verification

import android.view.View
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.profile.ProfileTestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job #31: a profile's verifications (phone and email here) show in its verifications block; an unverified profile has none. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class SeeVerificationsTest {
    private val app = ProfileTestApp()

    @After
    fun tearDown() = app.close()

    @Test
    fun verifiedPhoneAndEmailAreShownOthersHidden() {
        val mia = app.newUser("Mia", 2).apply { app.state { nationCode = 44; phone = "7700900123"; emailConfirmed = true } }
        val profile = app.open(mia.id)
        app.waitFor { profile.childFragmentManager.findFragmentById(R.id.verificationContainerFragment)?.view != null }
        val view = profile.childFragmentManager.findFragmentById(R.id.verificationContainerFragment)!!.requireView()
        app.waitFor { view.findViewById<View>(R.id.vgPhoneNumberContainer).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.vgEmailContainer).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.vgPhotoContainer).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.vgFacebookContainer).visibility)

        val leo = app.open(app.newUser("Leo", 1).id)
        app.waitFor { leo.viewModel.getProfile() != null }
        assertNull(leo.childFragmentManager.findFragmentById(R.id.verificationContainerFragment))
    }
}
