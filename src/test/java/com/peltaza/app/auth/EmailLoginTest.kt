package com.peltaza.app.auth

import android.widget.EditText
import com.peltaza.app.R
import com.peltaza.app.auth.login.fragment.LoginFragment
import com.peltaza.app.main.MainActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.country.NotAvailableCountryActivity
import com.peltaza.app.presentation.ui.fragments.InputEditorFragment
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Log in with email and password on the start's login screen; a wrong password is refused. Where the server does
 * not serve the app, Sign in opens the not-available screen, whose "Notify me" leaves an e-mail with the server (its
 * editor, closed with nothing typed, just closes).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class EmailLoginTest {
    private val app = SignedOutApp()

    @After
    fun tearDown() = app.close()

    @Test
    fun emailAndPasswordLogInAndAWrongPasswordIsRefused() {
        val ann = TestBackend.newUser { email = "ann@example.com"; password = "secret1" }
        app.start()
        app.tap("Sign in")
        val login = app.shown<LoginFragment>()
        val form = login.emailPanel!!
        form.emailInput.setText("ann@example.com")
        form.passInput.setText("secret2")
        app.done(form.passInput)
        app.waitFor { login.childFragmentManager.findFragmentByTag("FailedLoginDialog") != null }
        assertFalse(app.authManager.isLogged())

        form.passInput.setText("secret1")
        app.done(form.passInput)
        assertEquals(MainActivity::class.java.name, app.next().component!!.className)
        val session = TestBackend.state { sessions.values.single { it.userId == ann.id } }
        assertEquals(session.accessToken, app.authManager.getAccessTokenSync())
    }

    @Test
    fun signInWhereTheAppIsNotServedLeavesAnEmailToNotify() {
        TestBackend.state { notAllowedCountry = true }
        app.start()
        app.tap("Sign in")
        val screen = Robolectric.buildActivity(NotAvailableCountryActivity::class.java, app.next()).setup().get()
        app.tap(screen.findViewById(R.id.btnNotify))
        app.waitFor { TestBackend.state { events.any { it.action == "click_notAvailableInYourCountry_notifyMe" } } }
        // Closed with nothing typed, the editor leaves at once (no save dialog); Notify me opens it again.
        app.tap(screen.supportFragmentManager.fragments.filterIsInstance<InputEditorFragment>().single().requireView().findViewById(R.id.ic_menu))
        app.waitFor { screen.supportFragmentManager.fragments.none { it is InputEditorFragment } }
        app.tap(screen.findViewById(R.id.btnNotify))
        val editor = screen.supportFragmentManager.fragments.filterIsInstance<InputEditorFragment>().single().requireView()
        editor.findViewById<EditText>(R.id.edit).setText("ann@example.com")
        app.tap(editor.findViewById(R.id.btnNext))
        app.waitFor { TestBackend.state { notAllowedCountryEmails } == listOf("ann@example.com") }
        assertTrue(screen.isFinishing)
    }
}
