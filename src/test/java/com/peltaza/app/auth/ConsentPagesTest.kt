package com.peltaza.app.auth

import android.view.View
import com.peltaza.app.R
import com.peltaza.app.auth.email.EmailOnboardFragment
import com.peltaza.app.policy.gdpr.GdprPagerDialogFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The GDPR consent pages before an email sign-up: each page is agreed to or put off
 * ("later"), the privacy policy page cannot be put off, a double tap answers one page only, and
 * the answers reach the server once the new user is signed up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class ConsentPagesTest {
    private val app = SignedOutApp()

    @After
    fun tearDown() = app.close()

    @Test
    fun pagesAreAgreedOrPutOffAndTheAnswersSent() {
        TestBackend.state { gdprType = 1 }
        app.start()
        app.tap("Sign up with email")
        val pager = app.shown<GdprPagerDialogFragment>()
        val later = pager.requireView().findViewById<View>(R.id.action_later)
        val agree = pager.requireView().findViewById<View>(R.id.action)
        app.tap(agree) // terms of service
        agree.performClick() // a double tap: the second one, within a second, is ignored
        assertEquals(View.GONE, later.visibility) // the privacy policy cannot be put off
        app.tap(agree) // privacy policy
        app.tap(later) // notifications and offers: put off
        later.performClick() // a double tap on "later" too: the second one is ignored

        app.signUp(app.shown<EmailOnboardFragment>(), "new@example.com", "secret2")
        app.next()
        val user = TestBackend.state { userByEmail("new@example.com")!! }
        app.waitFor { TestBackend.state { user.gdprAgreements } != null }
        assertEquals(listOf("1", "2"), user.gdprAgreements)
        assertEquals(listOf("4"), user.gdprSkipped)
    }
}
