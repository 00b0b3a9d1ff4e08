package com.peltaza.app.me

import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.me.verification.ChangePasswordFragment
import com.peltaza.app.presentation.ui.fragments.me.verification.VerificationSuccessFragment
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * Change password through the app's "change_password" link, tapped while the tabs are open:
 * an owner whose email is confirmed gets the new-password screen (the tabs' navigation reads the
 * owner's verifications, once it has loaded the owner: at a cold start the link is handled before that and
 * goes to email verification, as the app orders it); a password too short keeps its button off, a good one
 * is saved at the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class ChangePasswordTest {
    private val started = StartedApp { name = "Ann"; gender = 2; email = "ann@example.com"; emailConfirmed = true; password = "secret1" }

    @After
    fun tearDown() = started.close()

    @Test
    fun aConfirmedOwnerSetsANewPassword() {
        val main = started.startMain()
        started.app.waitFor { main.navigationViewModel.ownerUserEntity != null }
        started.openLink("change_password")
        fun screen() = main.supportFragmentManager.fragments.filterIsInstance<ChangePasswordFragment>().firstOrNull { it.view != null }
        started.app.waitFor { screen() != null }
        val screen = screen()!!
        assertTrue(screen.requireView().findViewById<android.widget.ImageView>(R.id.ic_back).drawable != null)
        screen.editNewPass.setText("abc")
        assertFalse(screen.btnNext.isEnabled)
        screen.editNewPass.setText("newsecret")
        assertTrue(screen.btnNext.text.isNotEmpty())
        started.app.tap(screen.btnNext)
        started.app.waitFor { main.supportFragmentManager.fragments.any { it is VerificationSuccessFragment && it.view != null } }
        // On a phone's screen its back button shows under its button to the finder.
        main.supportFragmentManager.fragments.filterIsInstance<VerificationSuccessFragment>().single().requireView().run {
            measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY)); layout(0, 0, 1080, 1920)
            assertTrue(findViewById<View>(R.id.ic_back).height > 0)
            assertTrue(findViewById<android.widget.TextView>(R.id.go_finder).text.isNotEmpty() && findViewById<android.widget.ImageView>(R.id.ic_back).drawable != null)
        }
        assertEquals("newsecret", TestBackend.state { started.app.owner.password })
    }
}
