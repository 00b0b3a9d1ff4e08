package com.peltaza.app.confirm

import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.google.android.material.textfield.TextInputLayout
import com.peltaza.app.R
import com.peltaza.app.auth.SignedOutApp
import com.peltaza.app.main.MainActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.PromptsContainerFragment
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowChoreographer

/**
 * From the app's start: the owner's server answer asks for what the owner's data lacks, and the tabs
 * (MainUIEventsObserver) stack those prompts. A phone sign-up's e-mail: a blank one refused by the page, a valid
 * one sent and the prompts closed. The name and birthday of an e-mail login's account without them (the login
 * never sends it to pre-registration, AuthBridgeImpl; the splash would): each sent to the server and left only once
 * it accepts (a blank name refused by the server, an underage birthday not sendable).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class MissingDataPromptsTest {
    private var started: StartedApp? = null
    private var signedOut: SignedOutApp? = null
    private var tabs: ActivityController<MainActivity>? = null

    @After
    fun tearDown() {
        tabs?.pause()?.stop()?.destroy()
        ShadowChoreographer.setPaused(false)
        started?.close()
        signedOut?.close()
    }

    private fun PromptsContainerFragment.page(): View {
        val shown = childFragmentManager.fragments.filter { it.isAdded && it.view != null }
        return (shown.firstOrNull { it.userVisibleHint } ?: shown.first()).requireView()
    }
    private fun PromptsContainerFragment.type(text: String) = page().findViewById<EditText>(R.id.editText).setText(text)
    private fun PromptsContainerFragment.error() = page().findViewById<TextInputLayout>(R.id.tiEditText).error?.toString()

    @Test
    fun missingEmailIsSent() {
        // Name, gender and birthday given, so the splash goes on to the tabs; signed up by phone: no e-mail.
        val started = StartedApp { name = "Ann"; gender = 2; nationCode = 44; phone = "7700900123" }.also { this.started = it }
        val app = started.app
        val main = started.startMain()
        val container = started.stacked<PromptsContainerFragment>(main)
        app.waitFor { container.isResumed }

        // A blank one is never sent; a valid one is, and the prompts close over the tabs.
        container.type("  ")
        app.tap(container.page().findViewById(R.id.btnOk))
        assertEquals("Field can not be empty", container.error())
        container.type("ann@example.com")
        app.tap(container.page().findViewById(R.id.btnOk))
        app.waitFor { main.supportFragmentManager.fragments.none { it is PromptsContainerFragment } }
        assertEquals("ann@example.com", TestBackend.state { app.owner.email })
    }

    @Test
    fun missingNameAndBirthdayAreSentAfterAnEmailLogin() {
        val app = SignedOutApp().also { signedOut = it }
        SignedInApp.answerOnMainThread()
        val ann = TestBackend.newUser { email = "ann@example.com"; password = "secret1"; gender = 2; lookingForGender = listOf(1); photos.add(TestBackend.photo(1)) }
        val next = app.logIn("ann@example.com", "secret1")
        // Frames come as the main clock goes on (the tabs' endless animations), as StartedApp has them.
        ShadowChoreographer.setPaused(true)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).also { tabs = it }.setup().get()
        app.waitFor { main.supportFragmentManager.fragments.any { it is PromptsContainerFragment && it.isResumed } }
        val container = main.supportFragmentManager.fragments.filterIsInstance<PromptsContainerFragment>().single()
        val pager = container.requireView().findViewById<ViewPager>(R.id.viewPager)
        app.waitFor { container.childFragmentManager.fragments.any { it.view != null } }

        // Name: a blank one is the server's to refuse, and the page stays.
        container.type(" ")
        app.tap(container.page().findViewById(R.id.btnOk))
        app.waitFor { container.error() != null }
        assertEquals("Enter your name", container.error())
        container.type("Ann")
        app.tap(container.page().findViewById(R.id.btnOk))
        app.waitFor { pager.currentItem == 1 }
        assertEquals("Ann", TestBackend.state { ann.name })

        // Birthday: an underage date leaves continue off; an adult one is sent and closes the prompts.
        val picker = container.page().findViewById<DatePicker>(R.id.spinnerPicker)
        val ok = container.page().findViewById<View>(R.id.btnOk)
        val sixteen = LocalDate.now().minusYears(16)
        picker.updateDate(sixteen.year, sixteen.monthValue - 1, sixteen.dayOfMonth)
        assertFalse(ok.isEnabled)
        assertNull(TestBackend.state { ann.birthDate })
        picker.updateDate(1995, 2, 1)
        assertTrue(ok.isEnabled)
        app.tap(ok)
        app.waitFor { main.supportFragmentManager.fragments.none { it is PromptsContainerFragment } }
        assertEquals(LocalDate.of(1995, 3, 1), TestBackend.state { ann.birthDate })
    }
}
