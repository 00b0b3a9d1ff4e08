package com.peltaza.app.confirm

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.me.MeTestApp
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.presentation.ui.fragments.confirm.GenderPromptMultipleFragment
import com.peltaza.app.testing.TestBackend
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job #10 (choose the "looking for" gender): the gender prompt (under the app's Application and
 * its Koin) saves the identity and the genders looked for; continue stays off while nothing is
 * looked for.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class GenderPromptTest {

    @After
    fun tearDown() {
        stopKoin()
        TestBackend.stop()
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** A user's tap: the app ignores taps closer than a second apart. */
    private fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun showPrompt(): Pair<MeTestApp.Host, UserRecord> {
        TestBackend.start()
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "gender-test-device")
        val user = TestBackend.newUser { name = "Ann" }
        TestBackend.signInApp(user)
        // The prompt is shown in a Router host.
        val activity = Robolectric.buildActivity(MeTestApp.Host::class.java).apply { get().setTheme(com.peltaza.app.R.style.AppTheme) }.setup().get()
        val prompt = GenderPromptMultipleFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, prompt).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to user
    }

    private fun tile(activity: MeTestApp.Host, id: Int, gender: Gender) = views(activity.window.decorView).first { it.id == id && it.tag == gender }

    private fun next(activity: MeTestApp.Host) = views(activity.window.decorView).filterIsInstance<Button>()
        .first { it.text == activity.getString(com.peltaza.app.R.string.prompt_gender_continue) }

    @Test
    fun genderAndLookingForAreSaved() {
        val (activity, user) = showPrompt()
        fun tile(id: Int, gender: Gender) = tile(activity, id, gender)
        val next = next(activity)

        tap(tile(2, Gender.FEMALE))
        tap(tile(3, Gender.MALE))
        tap(tile(3, Gender.MALE))
        // Nothing looked for: continue stays off.
        assertFalse(next.isEnabled)
        tap(tile(3, Gender.MALE))
        tap(tile(3, Gender.FEMALE))
        assertTrue(next.isEnabled)
        tap(next)

        TestBackend.waitFor(timeoutMs = 20_000) { TestBackend.state { user.gender == 2 && user.lookingForGender.isNotEmpty() } }
        assertEquals(listOf(1, 2), TestBackend.state { user.lookingForGender })
    }
}
