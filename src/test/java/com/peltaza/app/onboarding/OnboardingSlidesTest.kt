package com.peltaza.app.onboarding

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import com.peltaza.app.auth.SignedOutApp
import com.peltaza.app.auth.presentation.AuthActivity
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
 * Job #1: a signed-out user's first start, when the warmup asks for the pre-onboarding slides: the
 * splash opens the onboarding screen, the screen's "next" turns the slides and then shows the
 * sign-in page, whose button opens the login.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class OnboardingSlidesTest {
    private val app = SignedOutApp()
    private var screen: ActivityController<OnboardingActivity>? = null

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        app.close()
    }

    @Test
    fun slidesLeadToTheSignIn() {
        TestBackend.state { showPreonboarding = true }
        ComposeMain.framesByClock()
        val next = app.fromSplash()
        assertEquals(OnboardingActivity::class.java.name, next.component!!.className)
        screen = Robolectric.buildActivity(OnboardingActivity::class.java, next).setup()
        val root = screen!!.get().window.decorView
        val shown = { layOut(root); texts(nodes(root)) }
        // "next": the bottom's icon button, the one tappable node without a text.
        val tapNext = { nodes(root).last { SemanticsActions.OnClick in it.config && SemanticsProperties.Text !in it.config }.config[SemanticsActions.OnClick].action!!.invoke() }
        app.waitFor { "Meet new people" in shown() }
        for (after in listOf("Chat freely", "Go live", "Sign in")) {
            tapNext()
            app.waitFor { after in shown() }
        }
        click(nodes(root), "Sign in")
        assertEquals(AuthActivity::class.java.name, app.next(screen!!.get()).component!!.className)
    }
}
