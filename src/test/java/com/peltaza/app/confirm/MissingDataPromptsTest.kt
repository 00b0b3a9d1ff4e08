package com.peltaza.app.confirm

import android.content.Intent
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.textfield.TextInputLayout
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.confirm.SystemConfirm
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.PromptsContainerFragment
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.steps.PromptBirthdayFragment
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.steps.PromptEmailFragment
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.steps.PromptNameFragment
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

/**
 * Job #11 from the app's start: the owner's server answer asks for what the owner's data lacks, and the tabs
 * (MainUIEventsObserver) stack those prompts: a phone sign-up's e-mail, a blank one refused by the page, a valid
 * one sent and the prompts closed. The name and birthday pages, each sent to the server and left only once it
 * accepts (a blank name refused by the server, an underage birthday not sendable), open as the app opens the
 * prompts outside the tabs (FragmentContainerActivity 20): the server asks for them only of an owner without them,
 * whom its funnel sends to pre-registration, not to the tabs (StartupEndpoints.funnel's showPreregistration).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class MissingDataPromptsTest {
    // Name, gender and birthday given, so the splash goes on to the tabs; signed up by phone: no e-mail.
    private val started = StartedApp { name = "Ann"; gender = 2; nationCode = 44; phone = "7700900123" }
    private val app = started.app
    private var screen: ActivityController<FragmentContainerActivity>? = null

    @After
    fun tearDown() { screen?.pause()?.stop()?.destroy(); started.close() }

    @Test
    fun missingEmailNameAndBirthdayAreSent() {
        val main = started.startMain()
        var container = started.stacked<PromptsContainerFragment>(main)
        app.waitFor { container.isResumed }
        fun page(): View {
            val shown = container.childFragmentManager.fragments.filter { it.isAdded && it.view != null }
            return (shown.firstOrNull { it.userVisibleHint } ?: shown.first()).requireView()
        }
        fun type(text: String) = page().findViewById<EditText>(R.id.editText).setText(text)
        fun error() = page().findViewById<TextInputLayout>(R.id.tiEditText).error?.toString()

        // Email: a blank one is never sent; a valid one is, and the prompts close over the tabs.
        type("  ")
        app.tap(page().findViewById(R.id.btnOk))
        assertEquals("Field can not be empty", error())
        type("ann@example.com")
        app.tap(page().findViewById(R.id.btnOk))
        app.waitFor { main.supportFragmentManager.fragments.none { it is PromptsContainerFragment } }
        assertEquals("ann@example.com", TestBackend.state { app.owner.email })

        // Name and birthday, which the tabs never get asked for (see above): an owner without them, the prompts opened directly.
        TestBackend.state { app.owner.name = null; app.owner.birthDate = null }
        val intent = Intent().putExtra("witch_fragment", 20)
            .putExtra(PromptsContainerFragment.NAME_PROMPT_KEY, SystemConfirm(SystemConfirm.ConfirmType.TYPE_NAME))
            .putExtra(PromptsContainerFragment.BIRTHDAY_PROMPT_KEY, SystemConfirm(SystemConfirm.ConfirmType.TYPE_BDAY))
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, intent).setup().also { screen = it }.get()
        container = activity.supportFragmentManager.fragments.filterIsInstance<PromptsContainerFragment>().single()
        val pager = container.requireView().findViewById<ViewPager>(R.id.viewPager)
        app.waitFor { container.childFragmentManager.fragments.any { it.view != null } }

        // Name: a blank one is the server's to refuse, and the page stays.
        type(" ")
        app.tap(page().findViewById(R.id.btnOk))
        app.waitFor { error() != null }
        assertEquals("Enter your name", error())
        type("Ann")
        app.tap(page().findViewById(R.id.btnOk))
        app.waitFor { pager.currentItem == 1 }
        assertEquals("Ann", TestBackend.state { app.owner.name })

        // Birthday: an underage date leaves continue off; an adult one is sent and closes the prompts.
        val picker = page().findViewById<DatePicker>(R.id.spinnerPicker)
        val ok = page().findViewById<View>(R.id.btnOk)
        val sixteen = LocalDate.now().minusYears(16)
        picker.updateDate(sixteen.year, sixteen.monthValue - 1, sixteen.dayOfMonth)
        assertFalse(ok.isEnabled)
        assertNull(TestBackend.state { app.owner.birthDate })
        picker.updateDate(1995, 2, 1)
        assertTrue(ok.isEnabled)
        app.tap(ok)
        app.waitFor { activity.isFinishing }
        assertEquals(LocalDate.of(1995, 3, 1), TestBackend.state { app.owner.birthDate })
    }
}
