package com.peltaza.app.me

import android.view.View
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.fragments.autobot.AutobotFragment
import com.peltaza.app.stubs.backend.MessageRecord
import com.peltaza.app.testing.ComposeNodes.click
import com.peltaza.app.testing.ComposeNodes.layOut
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.ComposeNodes.texts
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * Job #47: in the support thread (ThreadActivity, as a tap on its conversation in the messages tab opens it) the
 * question button opens the support bot: the server's questions, a question's sub-questions, back a step, and backed out of its first screen it closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class SupportBotTest {
    private val started = StartedApp { name = "Ann"; gender = 2 }
    private val app = started.app
    private var screen: ActivityController<ThreadActivity>? = null

    @After
    fun tearDown() { screen?.pause()?.stop()?.destroy(); started.close() }

    @Test
    fun questionsOpenTheirSubQuestionsAndBackClosesTheBot() {
        TestBackend.state {
            fun question(id: Long, label: String, items: List<Map<String, Any?>>? = null) =
                mapOf("id" to id, "type" to 1, "label" to label, "trackLabel" to "q$id", "items" to items)
            supportQuestions.addAll(listOf(question(1, "Payments", listOf(question(11, "Refunds"), question(12, "Subscriptions"))), question(2, "My account")))
            messages.add(MessageRecord(1_000, supportUser.id, app.owner.id, 1, "Welcome", null, null))
        }
        val thread = Robolectric.buildActivity(ThreadActivity::class.java, started.thread("Support")).setup().also { screen = it }.get()
        app.tap(thread.findViewById<View>(R.id.btnQuestion).also { app.waitFor { it.isShown() } })
        val root = thread.window.decorView
        val shown = { layOut(root); texts(nodes(root)) }
        app.waitFor { shown().containsAll(listOf("Payments", "My account")) }
        click(nodes(root), "Payments")
        app.waitFor { shown().containsAll(listOf("Refunds", "Subscriptions")) && "My account" !in shown() }
        thread.onBackPressedDispatcher.onBackPressed()
        app.waitFor { "My account" in shown() && "Refunds" !in shown() }
        thread.onBackPressedDispatcher.onBackPressed()
        app.waitFor { thread.supportFragmentManager.fragments.none { it is AutobotFragment } && "Payments" !in shown() }
    }
}
