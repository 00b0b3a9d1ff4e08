package com.peltaza.app.auth

import com.peltaza.app.auth.data.AuthCredentials
import com.peltaza.app.auth.login.data.LoginEvents
import com.peltaza.app.stubs.backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 6: a forgotten password: the recovery letter goes to a known address (an unknown one is
 * refused with the server's message), its code sets a new password, and that password logs in.
 */
@RunWith(RobolectricTestRunner::class)
class PasswordRecoveryTest {
    private val app = SignInFixture()

    @After
    fun tearDown() = app.close()

    @Test
    fun recoveryLetterSetsANewPasswordThatLogsIn() {
        val ann = app.user("ann@example.com", "forgotten1")
        app.user("bob@example.com", "secret2")
        val viewModel = app.loginViewModel()
        val events = viewModel.loginEvents.record()

        viewModel.resetPassword("nobody@example.com")
        awaitMain { events.isNotEmpty() }
        assertEquals("No account uses this email", (events[0] as LoginEvents.ShowError).errorMsg)

        viewModel.resetPassword("ann@example.com")
        awaitMain { events.size == 2 }
        assertEquals("ann@example.com", (events[1] as LoginEvents.ResetPasswordSuccess).email)
        val letter = synchronized(BackendStandIn.state) { BackendStandIn.state.mailOutbox.single() }
        assertEquals("ann@example.com", letter.to)

        assertTrue(app.authService.recoveryPassword("renewed1", letter.code).execute().isSuccessful)
        viewModel.proceedLogin(AuthCredentials.EmailAuthCredentials("ann@example.com", "renewed1"))
        awaitMain { app.bridge.signedIn.isNotEmpty() }
        assertEquals(ann.id, app.bridge.signedIn.single().userId)
    }
}
