package com.peltaza.app.me

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.TestBackend
import java.time.Duration
import android.content.Intent
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.testing.SignedInApp
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * A Me tab's screen that the app opens from nothing (the compatibility quiz's edit screen) as the app
 * would run it: the app's own Application (tests name AppDelegateImpl in @Config) starts Koin with the
 * app's modules; one owner is signed in against the backend stand-in ([SignedInApp]).
 */
class MeTestApp {
    private val signedIn = SignedInApp { name = "Ann"; gender = 2; email = "ann@example.com" }
    val user: UserRecord = signedIn.owner

    fun close() = signedIn.close()

    /** Opens the fragment as the app does: stacked in its FragmentContainerActivity. */
    fun <F : Fragment> show(fragment: F): F {
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, Intent()).setup().get()
        activity.stackFragment(fragment)
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    /** A user's tap on [view], past the one second in which the app's single-click listeners drop a tap. */
    fun tap(view: View) = signedIn.tap(view)

    /** Runs the main looper (its clock too) until [done] holds; the app's network calls run meanwhile. */
    fun waitFor(done: () -> Boolean) = TestBackend.waitFor(Duration.ofMillis(100), 40_000, done)

    /** Reads or changes the stand-in's state under its lock. */
    fun <T> state(read: () -> T): T = TestBackend.state { read() }
}

fun View.isShown(): Boolean = visibility == View.VISIBLE
