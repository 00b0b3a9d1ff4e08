package com.peltaza.app

import android.content.Intent
import android.provider.Settings
import com.peltaza.app.auth.presentation.AuthActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.splash.SplashActivity
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The start: the app's Application starts Koin, and the splash sends a signed-out user to the login. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class StartTest {

    @After
    fun tearDown() {
        stopKoin()
        TestBackend.stop()
    }

    @Test
    fun signedOutStartOpensTheLogin() {
        TestBackend.start()
        // A device has an ANDROID_ID (sent as Device-id with every request); Robolectric's is empty.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "start-test-device")
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        var next: Intent? = null
        TestBackend.waitFor(timeoutMs = 20_000) { next = shadowOf(splash).nextStartedActivity; next != null }
        assertEquals(AuthActivity::class.java.name, next!!.component!!.className)
    }
}
