package com.peltaza.app.onboarding

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import com.peltaza.app.auth.SignedOutApp
import com.peltaza.app.onboarding.ui.OnboardingActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.testing.ComposeMain
import com.peltaza.app.testing.ComposeNodes.click
import com.peltaza.app.testing.ComposeNodes.layOut
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.ComposeNodes.texts
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * A signed-out user's first start, when the warmup asks for the pre-onboarding slides: the
 * splash opens the onboarding screen, the screen's "next" turns the slides and then shows the
 * sign-in page, whose button opens the login. Signed up there, the user meets the pre-registration
 * pages, the name first: a one-letter name is refused, a longer one is saved.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class OnboardingSlidesTest {
    private val app = SignedOutApp()
    private val screens = ArrayList<ActivityController<OnboardingActivity>>()

    @After
    fun tearDown() {
        screens.reversed().forEach { it.pause().stop().destroy() }
        app.close()
    }

    /** The onboarding screen [next] opens, and what it shows now (laid out as a draw would). */
    private fun open(next: Intent): Pair<OnboardingActivity, () -> List<String>> {
        assertEquals(OnboardingActivity::class.java.name, next.component!!.className)
        val screen = Robolectric.buildActivity(OnboardingActivity::class.java, next).setup().also { screens.add(it) }.get()
        val root = screen.window.decorView
        return screen to { layOut(root); texts(nodes(root)) }
    }

    @Test
    fun slidesLeadToTheSignInThenTheNameIsAsked() {
        TestBackend.state { showPreonboarding = true }
        ComposeMain.framesByClock()
        val (slides, shown) = open(app.fromSplash())
        val root = slides.window.decorView
        // "next": the bottom's icon button, the one tappable node without a text.
        val tapNext = { nodes(root).last { SemanticsActions.OnClick in it.config && SemanticsProperties.Text !in it.config }.config[SemanticsActions.OnClick].action!!.invoke() }
        app.waitFor { "Meet new people" in shown() }
        for (after in listOf("Chat freely", "Go live", "Sign in")) {
            tapNext()
            app.waitFor { after in shown() }
        }
        click(nodes(root), "Sign in")
        app.open(app.next(slides))

        app.tap("Sign up with email")
        app.signUp(app.shown(), "ann@example.com", "secret1")
        val (registration, page) = open(app.next())
        val form = registration.window.decorView
        // The name typed into the page's field, then its Continue (enabled once the field holds a text).
        fun answer(name: String) {
            nodes(form).single { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(name))
            app.waitFor { page(); nodes(form).any { "Continue" in texts(listOf(it)) && SemanticsProperties.Disabled !in it.config } }
            click(nodes(form), "Continue")
        }
        app.waitFor { "What is your name?" in page() }
        answer("A")
        app.waitFor { "Use from 2 to 20 characters" in page() }
        answer("Ann")
        app.waitFor { "Nice to meet you, Ann!" in page() }
        assertEquals("Ann", TestBackend.state { userByEmail("ann@example.com")!!.name })
    }
}
