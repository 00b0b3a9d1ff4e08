package com.peltaza.app.auth

import com.peltaza.app.auth.data.AuthCredentials
import com.peltaza.app.auth.login.data.LoginEvents
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 2: log in with email and password; a wrong password brings the app's login-failed event. */
@RunWith(RobolectricTestRunner::class)
class EmailLoginTest {
    private val app = SignInFixture()

    @After
    fun tearDown() = app.close()

    @Test
    fun emailAndPasswordLogInAndAWrongPasswordIsRefused() {
        val ann = app.user("ann@example.com", "secret1")
        val bob = app.user("bob@example.com", "secret2")
        val viewModel = app.loginViewModel()
        val events = viewModel.loginEvents.record()

        viewModel.proceedLogin(AuthCredentials.EmailAuthCredentials("bob@example.com", "secret1"))
        awaitMain { events.isNotEmpty() }
        assertEquals(LoginEvents.LoginFailed, events.single())
        assertFalse(app.authManager.isLogged())

        viewModel.proceedLogin(AuthCredentials.EmailAuthCredentials("ann@example.com", "secret1"))
        awaitMain { app.bridge.signedIn.isNotEmpty() }
        assertEquals(ann.id, app.bridge.signedIn.single().userId)
        assertTrue(app.authManager.isLogged())
        assertEquals(app.tokenOf(ann.id), app.authManager.getAccessTokenSync())
        assertEquals(null, app.tokenOf(bob.id))
    }
}
