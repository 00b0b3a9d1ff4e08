package com.peltaza.app.auth

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.auth.data.AuthCredentials
import com.peltaza.app.auth.helper.AuthError
import com.peltaza.app.auth.helper.AuthEventListener
import com.peltaza.app.auth.helper.SnapError
import com.peltaza.app.auth.helper.SnapchatAuthHelper
import com.peltaza.app.auth.helper.TikTokError
import com.peltaza.app.auth.helper.TikTokHelper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 4, as far as it goes here: the Snapchat and TikTok sign-ins start, and end in the failure
 * the app shows, since neither service is reachable; nothing signs in.
 */
@RunWith(RobolectricTestRunner::class)
class SocialSignInTest {

    @Test
    fun snapchatAndTikTokStartAndReportNotAvailable() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "host").commitNow()
        val events = ArrayList<Any>()
        val listener = object : AuthEventListener {
            override fun onAuthStarted() {
                events.add("started")
            }

            override fun onAuthFailed(error: AuthError) {
                events.add(error)
            }

            override fun onAuthSuccess(credentials: AuthCredentials) {
                events.add(credentials)
            }
        }

        SnapchatAuthHelper().apply { eventListener = listener }.login(fragment)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("started", events[0])
        assertTrue(events[1] is SnapError.SnapFailedError)

        TikTokHelper().apply { this.listener = listener }.login(fragment)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(3, events.size)
        assertTrue(events[2] is TikTokError)
    }
}
