package com.peltaza.app.auth

import com.peltaza.app.auth.data.AuthCredentials
import com.peltaza.app.auth.login.data.LoginEvents
import com.peltaza.app.auth.phone.data.CountrySearchItem
import com.peltaza.app.stubs.backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 3: sign up with a phone number: the SMS code is sent, a wrong code is refused, the code from
 * the SMS signs the new user in and registration goes on.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneLoginTest {
    private val app = SignInFixture()

    @After
    fun tearDown() = app.close()

    @Test
    fun smsCodeSignsInANewPhoneUser() {
        val viewModel = app.loginViewModel()
        val events = viewModel.loginEvents.record()
        val germany = CountrySearchItem.CountryItem("DE", "Germany", "49", "49")

        viewModel.proceedLogin(AuthCredentials.PhoneAuthCredentials(germany, "1512345678"))
        awaitMain { events.isNotEmpty() }
        assertEquals("+491512345678", (events.single() as LoginEvents.OpenPhoneVerification).phoneText)
        val sms = synchronized(BackendStandIn.state) { BackendStandIn.state.smsOutbox.single() }
        assertEquals(49 to "1512345678", sms.nationCode to sms.phone)

        val credentials = viewModel.phoneCredentials!!
        credentials.verificationCode = if (sms.code == "000000") "111111" else "000000"
        viewModel.sendPhoneVerification(credentials)
        awaitMain { events.size == 2 }
        assertEquals(LoginEvents.OnPhoneValidationFailed, events[1])

        credentials.verificationCode = sms.code
        viewModel.sendPhoneVerification(credentials)
        awaitMain { events.size == 4 }
        assertEquals(LoginEvents.OnPhoneValidationSuccess, events[2])
        assertEquals(credentials, (events[3] as LoginEvents.OpenRegistrationEvent).credentials)
        val user = synchronized(BackendStandIn.state) { BackendStandIn.state.userByPhone(49, "1512345678")!! }
        assertTrue(app.authManager.isLogged())
        assertEquals(app.tokenOf(user.id), app.authManager.getAccessTokenSync())
    }
}
