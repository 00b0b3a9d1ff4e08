package com.peltaza.app.auth

import android.content.Intent
import com.peltaza.app.R
import com.peltaza.app.auth.login.fragment.LoginFragment
import com.peltaza.app.data.model.pojo.warmup.DeepLink
import com.peltaza.app.main.MainActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.confirm.ConfirmEmailVer2Fragment
import com.peltaza.app.presentation.ui.fragments.confirm.FragmentRecoveryPassword
import com.peltaza.app.presentation.ui.fragments.login.recovery.ForgotPasswordFragment
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A forgotten password: the recovery letter goes to a known address (an unknown one is
 * refused with the server's message), its link opens the app to set a new password, and that
 * password logs in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class PasswordRecoveryTest {
    private val app = SignedOutApp()

    @After
    fun tearDown() = app.close()

    @Test
    fun recoveryLetterSetsANewPasswordThatLogsIn() {
        TestBackend.newUser { email = "ann@example.com"; password = "forgotten1" }
        app.start()
        app.tap("Sign in")
        app.tap(app.shown<LoginFragment>().emailPanel!!.forgotPassView)
        val forgot = app.shown<ForgotPasswordFragment>()
        // The same ForgotPasswordFragment stays shown after the refusal, so it is reused below for
        // the second try.
        forgot.mEtEmail.setText("nobody@example.com")
        app.tap(forgot.requireView().findViewById(R.id.btnNext))
        app.waitFor { "No account uses this email" in app.dialogTexts() }

        forgot.mEtEmail.setText("ann@example.com")
        app.tap(forgot.requireView().findViewById(R.id.btnNext))
        app.shown<ConfirmEmailVer2Fragment>()
        // single() fails on zero or several letters, so this also proves that the refused address
        // got no letter.
        val letter = TestBackend.state { mailOutbox.single() }
        assertEquals("ann@example.com", letter.to)

        // The letter's link opens the app with the recovery code.
        app.start(Intent(Intent.ACTION_MAIN).putExtra("deep_link", DeepLink().apply { path = "recovery"; hash = letter.code }))
        // start(intent) destroys the first AuthActivity and goes through the splash again, so
        // shown looks in the new activity.
        val recovery = app.shown<FragmentRecoveryPassword>()
        recovery.etPass!!.setText("renewed1")
        recovery.etConfirmPass!!.setText("renewed1")
        // Saving the new password brings the app back to the login form, which is read fresh
        // below.
        app.tap(recovery.btnSignIn)
        val form = app.shown<LoginFragment>().emailPanel!!
        form.emailInput.setText("ann@example.com")
        form.passInput.setText("renewed1")
        app.done(form.passInput)
        // next() waits until AuthActivity starts an activity; MainActivity here means the new
        // password was accepted.
        assertEquals(MainActivity::class.java.name, app.next().component!!.className)
        assertTrue(app.authManager.isLogged())
    }
}
