package com.peltaza.app.me

import android.os.Looper
import android.widget.EditText
import com.google.gson.JsonParser
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.uxsurveys.UxSurveyContainerFragment
import com.peltaza.app.presentation.ui.fragments.uxsurveys.screens.BaseSurveysScreenFragment
import com.peltaza.app.presentation.ui.fragments.uxsurveys.screens.UxSurveyThanksScreenFragment
import com.peltaza.app.testing.ComposeNodes.click
import com.peltaza.app.testing.ComposeNodes.layOut
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.ComposeNodes.texts
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * UX surveys, from the app's start: the server pushes a survey to the open app, which stacks its screen over
 * the tabs: a choice, a text answer, an email answer (next stays off while the address is not one) and the thanks
 * screen, whose button sends the answers to the server and closes the survey.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class UxSurveyTest {

    private val started = StartedApp { name = "Ann"; gender = 2; email = "ann@example.com" }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun theAnswersReachTheServer() {
        val main = started.startMain()
        // The server's push of a survey (its screens as the deeplink's data) to the owner's open app.
        BackendStandIn.server!!.socket!!.push(app.owner.id, mapOf("type" to "survey", "deeplink" to mapOf("data" to JsonParser.parseString(
            """{"surveyId":9,"root":4,"maxDepth":4,"screens":[
            {"id":4,"type":"radio","next":1,"title":"How do you like the chats?",
             "answers":[{"id":41,"text":"A lot","showTextInput":false},{"id":42,"text":"Not much","showTextInput":false}]},
            {"id":1,"type":"text","next":2,"title":"What should we improve?"},
            {"id":2,"type":"textField","next":3,"title":"Where can we reach you?"},
            {"id":3,"type":"thanks","title":"Thank you!"}]}"""))))
        val container = started.stacked<UxSurveyContainerFragment>(main)
        app.waitFor { container.isResumed }
        assertTrue(container.closeBtn.drawable != null)

        // The choices (a Compose list).
        shown(container, 4)
        val root = main.window.decorView
        app.waitFor { layOut(root); "Not much" in texts(nodes(root)) }
        click(nodes(root), "Not much")
        app.waitFor { container.nextBtn.isEnabled }
        app.tap(container.nextBtn)
        answer(container, 1, "Faster chats")
        app.tap(container.nextBtn)
        answer(container, 2, "ann@")
        assertFalse(container.nextBtn.isEnabled)
        answer(container, 2, "ann@example.com")
        app.waitFor { container.nextBtn.isEnabled }
        app.tap(container.nextBtn)
        app.waitFor { container.childFragmentManager.fragments.lastOrNull().let { it is UxSurveyThanksScreenFragment && it.isResumed } }
        app.tap(container.childFragmentManager.fragments.last().requireView().findViewById(R.id.survey_thanks_submit))

        app.waitFor { TestBackend.state { surveyResults.isNotEmpty() } && !container.isAdded }
        val (userId, result) = TestBackend.state { surveyResults.single() }
        assertEquals(app.owner.id, userId)
        val sent = JsonParser.parseString(result).asJsonObject
        assertEquals(9, sent["survey_id"].asInt)
        assertEquals(setOf(listOf(4, 42, "Not much"), listOf(1, null, "Faster chats"), listOf(2, null, "ann@example.com")),
            sent["answers"].asJsonArray.map { it.asJsonObject.let { a -> listOf(a["screen_id"].asInt, a["answer_id"]?.asInt, a["text"].asString) } }.toSet())
    }

    /** Waits for the survey's screen [id]. */
    private fun shown(container: UxSurveyContainerFragment, id: Int) = app.waitFor {
        container.childFragmentManager.fragments.lastOrNull()
            .let { it is BaseSurveysScreenFragment && it.isResumed && it.requireArguments().getParcelable<UxSurveyResponse.Screens>("screen")?.id == id }
    }

    /** Types [text] on the survey's screen [id] once it shows. */
    private fun answer(container: UxSurveyContainerFragment, id: Int, text: String) {
        shown(container, id)
        container.childFragmentManager.fragments.last().requireView().findViewById<EditText>(R.id.survey_input_text).setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
