package com.peltaza.app.auth

import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import com.peltaza.app.auth.email.EmailOnboardFragment
import com.peltaza.app.onboarding.ui.OnboardingActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.testing.ComposeNodes
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Sign up with email and password from the start screen; an address already registered is refused (and the form's spinner goes). */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class EmailSignUpTest {
    private val app = SignedOutApp()

    @After
    fun tearDown() = app.close()

    @Test
    fun newEmailSignsUpAndAUsedOneIsRefused() {
        TestBackend.newUser { email = "ann@example.com"; password = "secret1" }
        app.start()
        // The start screen's disclaimer ends with one period before its support link.
        val terms = app.activity.window.decorView.findViewWithTag<TextView>("terms").text.toString()
        assertFalse(terms, ".." in terms)
        app.tap("Sign up with email")
        val form = app.shown<EmailOnboardFragment>()
        app.signUp(form, "ann@example.com", "another1")
        app.waitFor { form.parentFragmentManager.findFragmentByTag("failed") != null }
        // The refusal takes the spinner off the form.
        app.waitFor { ComposeNodes.layOut(form.requireView()); ComposeNodes.nodes(form.requireView()).none { SemanticsProperties.ProgressBarRangeInfo in it.config } }
        assertFalse(app.authManager.isLogged())

        app.signUp(form, "new@example.com", "secret2")
        // Name, birthday and gender are asked next, by the registration flow.
        assertEquals(OnboardingActivity::class.java.name, app.next().component!!.className)
        val created = TestBackend.state { userByEmail("new@example.com")!! }
        assertEquals("secret2", created.password)
        assertEquals(TestBackend.state { sessions.values.single { it.userId == created.id }.accessToken }, app.authManager.getAccessTokenSync())
    }
}
