package com.peltaza.app.auth

import android.os.Looper
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.peltaza.app.auth.login.fragment.LoginFragment
import com.peltaza.app.auth.phone.data.PhoneValidationEvent
import com.peltaza.app.auth.phone.fragment.PhoneValidationFragment
import com.peltaza.app.auth.phone.ui.PinEnterView
import com.peltaza.app.onboarding.ui.OnboardingActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.privacyPolicy.PrivacyPolicyActivity
import com.peltaza.app.testing.Layouts
import com.peltaza.app.testing.TestBackend
import java.time.Duration
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Sign up with a phone number: a country picked from the list, the SMS code sent, a wrong
 * code refused, the code from the SMS signs the new user in and registration goes on; an existing
 * user's code opens a pending privacy policy update; the code screen keeps the keyboard open for
 * the code.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class PhoneLoginTest {
    private val app = SignedOutApp()

    @After
    fun tearDown() = app.close()

    @Test
    fun smsCodeSignsInANewPhoneUser() {
        app.start()
        app.tap("Continue with phone number")
        val login = app.shown<LoginFragment>()
        val form = login.phonePanel!!
        app.tap(form.phoneCodeView)
        app.tap("Germany")
        form.phoneCodeInput.setText("1512345678")
        app.done(form.phoneCodeInput)
        val code = app.shown<PhoneValidationFragment>()
        val pins = Layouts.views(code.requireView()).filterIsInstance<PinEnterView>().single()
        app.waitFor { code.isResumed && pins.getChildAt(0).isFocused } // the code screen takes the first cell for typing
        val sms = TestBackend.state { smsOutbox.single() }
        assertEquals(49 to "1512345678", sms.nationCode to sms.phone)

        (pins.getChildAt(0) as EditText).setText(if (sms.code == "000000") "111111" else "000000")
        app.waitFor { login.phoneValidationViewModel.phoneValidationEvents.value is PhoneValidationEvent.Failed }
        assertNull(TestBackend.state { userByPhone(49, "1512345678") })

        app.waitFor { (pins.getChildAt(0) as EditText).text.isEmpty() } // the cells are cleared for another try
        (pins.getChildAt(0) as EditText).setText(sms.code)
        val next = app.next()
        assertEquals(OnboardingActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra(".type", 0))
        val user = TestBackend.state { userByPhone(49, "1512345678")!! }
        assertEquals(TestBackend.state { sessions.values.single { it.userId == user.id }.accessToken }, app.authManager.getAccessTokenSync())
    }

    @Test
    fun smsCodeOfAnExistingUserOpensTheUpdatedPrivacyPolicy() {
        // A phone user with a full profile signs in while the server has a privacy policy update to agree to.
        TestBackend.newUser { nationCode = 49; phone = "1512345678"; name = "Ann"; gender = 2; birthDate = LocalDate.of(1995, 3, 1) }
        TestBackend.state { privacyPolicyUpdated = true }
        app.start()
        app.tap("Continue with phone number")
        val form = app.shown<LoginFragment>().phonePanel!!
        app.tap(form.phoneCodeView)
        app.tap("Germany")
        form.phoneCodeInput.setText("1512345678")
        app.done(form.phoneCodeInput)
        val code = app.shown<PhoneValidationFragment>()
        val pins = Layouts.views(code.requireView()).filterIsInstance<PinEnterView>().single()
        app.waitFor { code.isResumed && pins.getChildAt(0).isFocused }
        (pins.getChildAt(0) as EditText).setText(TestBackend.state { smsOutbox.single().code })
        assertEquals(PrivacyPolicyActivity::class.java.name, app.next().component!!.className)
    }

    @Test
    fun theCodeScreenKeepsTheKeyboardOpenForTheCode() {
        app.start()
        app.tap("Continue with phone number")
        val form = app.shown<LoginFragment>().phonePanel!!
        app.tap(form.phoneCodeView)
        app.tap("Germany")
        // The country picked, the keyboard opens on the number, and it is still open as the code screen comes in.
        val keyboard = shadowOf(form.context.getSystemService(InputMethodManager::class.java))
        assertTrue(keyboard.isSoftInputVisible)
        form.phoneCodeInput.setText("1512345678")
        app.done(form.phoneCodeInput)
        app.shown<PhoneValidationFragment>()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // its slide in ends, and its first cell is taken for typing
        assertTrue(keyboard.isSoftInputVisible)
    }
}
