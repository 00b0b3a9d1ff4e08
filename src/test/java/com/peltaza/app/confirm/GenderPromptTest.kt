package com.peltaza.app.confirm

import android.widget.Button
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.testing.Layouts.views
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.ServerSocket

/**
 * Choose the "looking for" gender, from the app's start: an owner who looks for no one yet is taken by the
 * splash to the gender prompt, which saves the identity (Ann was male) and the genders looked for; continue stays off while nothing
 * is looked for.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class GenderPromptTest {
    private val started = StartedApp { name = "Ann"; gender = 1; lookingForGender = emptyList() }
    private val app = started.app
    private var prompt: ActivityController<FragmentContainerActivity>? = null

    @After
    fun tearDown() { prompt?.pause()?.stop()?.destroy(); started.close() }

    private lateinit var activity: FragmentContainerActivity

    /** The prompt the splash opens; returns its continue button once shown. */
    private fun openPrompt(): Button {
        activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, started.splash()).setup().also { prompt = it }.get()
        fun button() = views(activity.window.decorView).filterIsInstance<Button>()
            .firstOrNull { it.text == activity.getString(com.peltaza.app.R.string.prompt_gender_continue) }
        app.waitFor { button() != null }
        return button()!!
    }

    private fun tile(id: Int, gender: Gender) = views(activity.window.decorView).first { it.id == id && it.tag == gender }

    @Test
    fun genderAndLookingForAreSaved() {
        val user = app.owner
        val next = openPrompt()

        app.tap(tile(2, Gender.FEMALE))
        app.tap(tile(3, Gender.MALE))
        app.tap(tile(3, Gender.MALE))
        // Nothing looked for: continue stays off.
        assertFalse(next.isEnabled)
        app.tap(tile(3, Gender.MALE))
        app.tap(tile(3, Gender.FEMALE))
        assertTrue(next.isEnabled)
        app.tap(next)

        app.waitFor { TestBackend.state { user.gender == 2 && user.lookingForGender.isNotEmpty() } }
        assertEquals(listOf(1, 2), TestBackend.state { user.lookingForGender })
    }

    @Test
    fun continueTurnsOnWhenTheGenderIsChosenLast() {
        val user = app.owner
        val next = openPrompt()

        app.tap(tile(3, Gender.MALE))
        assertFalse(next.isEnabled)
        app.tap(tile(2, Gender.FEMALE))
        assertTrue(next.isEnabled)
        app.tap(next)

        app.waitFor { TestBackend.state { user.gender == 2 && user.lookingForGender.isNotEmpty() } }
        assertEquals(listOf(1), TestBackend.state { user.lookingForGender })
    }

    @Test
    fun lookingForTheNetworkLosesIsToldToTheUser() {
        val user = app.owner
        val next = openPrompt()

        app.tap(tile(2, Gender.FEMALE))
        app.tap(tile(3, Gender.MALE))
        // The server holds the identity's answer until the tap is done, so the screen gets it only below.
        synchronized(TestBackend.state) { app.tap(next) }
        while (TestBackend.state { user.gender } != 2) Thread.sleep(10)
        // The network goes (a loopback port nothing listens on) before the genders looked for are sent.
        System.setProperty(BackendStandIn.SETTING, ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { "http://127.0.0.1:${it.localPort}/" })
        app.waitFor { ShadowToast.shownToastCount() > 0 }
        assertTrue(TestBackend.state { user.lookingForGender.isEmpty() })
    }
}
