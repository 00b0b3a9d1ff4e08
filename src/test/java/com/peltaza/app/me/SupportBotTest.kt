package com.peltaza.app.me

import android.content.Intent
import android.view.View
import org.robolectric.annotation.Config
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.fragments.autobot.AutobotFragment
import com.peltaza.app.testing.ComposeNodes.click
import com.peltaza.app.testing.ComposeNodes.layOut
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.ComposeNodes.texts
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/**
 * Job #47: in the support thread (ThreadActivity, as the dialog list opens it) the question button opens the support
 * bot: the server's questions, a question's sub-questions, back a step, and backed out of its first screen it closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class SupportBotTest {
    private val app = SignedInApp { name = "Ann" }
    private var screen: ActivityController<ThreadActivity>? = null

    @After
    fun tearDown() { screen?.pause()?.stop()?.destroy(); app.close() }

    @Test
    fun questionsOpenTheirSubQuestionsAndBackClosesTheBot() {
        val support = TestBackend.state {
            fun question(id: Long, label: String, items: List<Map<String, Any?>>? = null) =
                mapOf("id" to id, "type" to 1, "label" to label, "trackLabel" to "q$id", "items" to items)
            supportQuestions.addAll(listOf(question(1, "Payments", listOf(question(11, "Refunds"), question(12, "Subscriptions"))), question(2, "My account")))
            supportUser
        }
        val thread = Robolectric.buildActivity(ThreadActivity::class.java, Intent().putExtra("user", support.id)).setup().also { screen = it }.get()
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
