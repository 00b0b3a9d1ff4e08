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
import com.peltaza.app.testing.SignedInApp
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
import org.robolectric.annotation.Config

/**
 * Job #11 as the app opens it (MainNavigationObserver's OpenConfirmPrompt: FragmentContainerActivity
 * 20 with the prompts asked for): name, email and birthday pages in turn, each sent to the server and
 * left only once it accepts; a blank name is refused by the server, a blank email by the page, an
 * underage birthday cannot be sent; after the last page the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class MissingDataPromptsTest {
    private val app = SignedInApp { gender = 2 }

    @After
    fun tearDown() = app.close()

    @Test
    fun missingNameEmailAndBirthdayAreSent() {
        val intent = Intent().putExtra("witch_fragment", 20)
            .putExtra(PromptsContainerFragment.NAME_PROMPT_KEY, SystemConfirm(SystemConfirm.ConfirmType.TYPE_NAME))
            .putExtra(PromptsContainerFragment.EMAIL_PROMPT_KEY, SystemConfirm(SystemConfirm.ConfirmType.TYPE_MAIL))
            .putExtra(PromptsContainerFragment.BIRTHDAY_PROMPT_KEY, SystemConfirm(SystemConfirm.ConfirmType.TYPE_BDAY))
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, intent).setup().get()
        val container = activity.supportFragmentManager.fragments.filterIsInstance<PromptsContainerFragment>().single()
        val pager = container.requireView().findViewById<ViewPager>(R.id.viewPager)
        fun page(): View {
            val shown = container.childFragmentManager.fragments.filter { it.isAdded && it.view != null }
            return (shown.firstOrNull { it.userVisibleHint } ?: shown.first()).requireView()
        }
        fun type(text: String) = page().findViewById<EditText>(R.id.editText).setText(text)
        fun error() = page().findViewById<TextInputLayout>(R.id.tiEditText).error?.toString()

        // Name: a blank one is the server's to refuse, and the page stays.
        type(" ")
        app.tap(page().findViewById(R.id.btnOk))
        app.waitFor { error() != null }
        assertEquals("Enter your name", error())
        type("Ann")
        app.tap(page().findViewById(R.id.btnOk))
        app.waitFor { pager.currentItem == 1 }
        assertEquals("Ann", TestBackend.state { app.owner.name })

        // Email: a blank one is never sent.
        type("  ")
        app.tap(page().findViewById(R.id.btnOk))
        assertEquals("Field can not be empty", error())
        type("ann@example.com")
        app.tap(page().findViewById(R.id.btnOk))
        app.waitFor { pager.currentItem == 2 }
        assertEquals("ann@example.com", TestBackend.state { app.owner.email })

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
