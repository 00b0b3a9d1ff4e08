package com.peltaza.app.auth

import android.app.Activity
import android.content.Intent
import com.facebook.FacebookActivity
import com.linecorp.linesdk.auth.LineAccessToken
import com.linecorp.linesdk.auth.LineAuthenticationActivity
import com.linecorp.linesdk.auth.LineCredential
import com.linecorp.linesdk.auth.LineLoginResult
import com.linecorp.linesdk.auth.LineProfile
import com.peltaza.app.main.MainActivity
import com.peltaza.app.onboarding.ui.OnboardingActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.testing.FacebookGraph
import com.peltaza.app.testing.TestBackend
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The start screen offers the social sign-ins the server lists. LINE signs a new user in: the
 * test answers for the LINE app as it does once the user signed in there, the app sends the token to
 * the server, which checks it and asks for the sign-up steps. The Snapchat and TikTok ones start and
 * end in the failure the app shows, since neither service is reachable (their SDKs are stand-ins).
 * Facebook signs a known user in through the served SDK: the test answers for its FacebookActivity
 * as it does once the user signed in there. (The SDK's own calls to Facebook's Graph API, made in the
 * background as it starts, get the stand-in's Graph error answers, which the SDK drops.)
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

    @Test
    fun lineSignInOfANewAccountOpensTheSignUpSteps() {
        TestBackend.state {
            signInTypes = mapOf("email" to true, "phone" to true, "line" to true)
            lineTokens["line-token-1"] = "U4af49806"
        }
        app.start()
        app.tap("Continue with LINE")
        val login = app.next()
        assertEquals(LineAuthenticationActivity::class.java.name, login.component!!.className)
        val signedIn = LineLoginResult.success(LineCredential(LineAccessToken("line-token-1")), LineProfile("U4af49806", "Mai", null))
        shadowOf(app.activity).receiveResult(login, Activity.RESULT_OK, Intent().putExtra("authentication_result", signedIn))

        val next = app.next()
        assertEquals(OnboardingActivity::class.java.name, next.component!!.className)
        val user = TestBackend.state { userByLineId("U4af49806")!! }
        assertEquals("Mai", user.name)
        assertEquals(TestBackend.state { sessions.values.single { it.userId == user.id }.accessToken }, app.authManager.getAccessTokenSync())
    }

    /** With the consent pages on, a known LINE account skips them; the server's refusal of its token is what the app shows. */
    @Test
    fun lineTokenRefusedForAKnownAccountShowsTheServersMessage() {
        TestBackend.state {
            signInTypes = mapOf("email" to true, "phone" to true, "line" to true)
            gdprType = 1
        }
        TestBackend.newUser { lineId = "U4af49806" }
        app.start()
        app.tap("Continue with LINE")
        val signedIn = LineLoginResult.success(LineCredential(LineAccessToken("revoked-token")), LineProfile("U4af49806", "Mai", null))
        shadowOf(app.activity).receiveResult(app.next(), Activity.RESULT_OK, Intent().putExtra("authentication_result", signedIn))

        app.waitFor { "The LINE sign-in could not be verified" in app.dialogTexts() }
        assertFalse(app.authManager.isLogged())
    }

    /** With the consent pages on, a known Facebook account (its profile filled in) skips them and opens the tabs. */
    @Test
    fun facebookSignInOfAKnownAccountOpensTheTabs() {
        TestBackend.state {
            signInTypes = mapOf("email" to true, "phone" to true, "facebook" to true)
            facebookTokens["fb-token-1"] = "10158"
            gdprType = 1
        }
        val ann = TestBackend.newUser { facebookId = "10158"; name = "Ann"; gender = 2; birthDate = LocalDate.of(1995, 3, 1) }
        FacebookGraph.start()
        app.start()
        app.tap("Continue with Facebook")
        val login = app.next()
        assertEquals(FacebookActivity::class.java.name, login.component!!.className)
        shadowOf(app.activity).receiveResult(login, Activity.RESULT_OK, FacebookGraph.signedIn(login, "fb-token-1", "10158"))

        assertEquals(MainActivity::class.java.name, app.next().component!!.className)
        assertEquals(TestBackend.state { sessions.values.single { it.userId == ann.id }.accessToken }, app.authManager.getAccessTokenSync())
    }
}
