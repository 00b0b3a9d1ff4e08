package com.peltaza.app.auth

import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 4, as far as it goes here: the start screen offers the social sign-ins the server lists; the
 * Snapchat and TikTok ones start and end in the failure the app shows, since neither service is
 * reachable (their SDKs are stand-ins); nothing signs in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class SocialSignInTest {
    private val app = SignedOutApp()

    @After
    fun tearDown() = app.close()

    @Test
    fun snapchatAndTikTokStartAndReportNotAvailable() {
        TestBackend.state { signInTypes = mapOf("email" to true, "phone" to true, "snapchat" to true, "tiktok" to true) }
        app.start()
        app.tap("Continue with Snapchat")
        app.waitFor { "Something went wrong. Try again." in app.dialogTexts() }
        app.tap("OK")

        app.tap("Continue with TikTok")
        app.waitFor { "Oops, something went wrong. Please try again." in app.dialogTexts() }
        assertFalse(app.authManager.isLogged())
        assertNull(shadowOf(app.activity).nextStartedActivity)
    }
}
