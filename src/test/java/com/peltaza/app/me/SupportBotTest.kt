package com.peltaza.app.me

import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.activities.thread.holders.BaseSupportLeftHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.SupportLeftHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.SupportMultipleChoiceLeftHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.SupportQuestionHolder
import com.peltaza.app.presentation.ui.activities.thread.holders.SupportRateHolder
import com.peltaza.app.presentation.ui.fragments.autobot.AutobotFragment
import com.peltaza.app.stubs.backend.MessageRecord
import com.peltaza.app.testing.ComposeNodes.click
import com.peltaza.app.testing.ComposeNodes.layOut
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.ComposeNodes.texts
import com.peltaza.app.testing.Layouts.apart
import com.peltaza.app.testing.Layouts.laidOut
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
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
 * In the support thread (ThreadActivity, as a tap on its conversation in the messages tab opens it) the
 * question button opens the support bot: the server's questions, a question's sub-questions, back a step, and backed out of its first screen it closes.
 * A support ticket's "did we help?" answered and rated reaches the server; the bot's "Talk to a person" lets the user write to support.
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
            fun question(id: Long, label: String, items: List<Map<String, Any?>>? = null, answer: Map<String, Any?>? = null) =
                mapOf("id" to id, "type" to 1, "label" to label, "trackLabel" to "q$id", "items" to items, "answer" to answer)
            supportQuestions.addAll(listOf(question(1, "Payments", listOf(question(11, "Refunds"), question(12, "Subscriptions"),
                question(13, "Talk to a person", answer = mapOf("answerType" to 2)))), question(2, "My account")))
            messages.add(MessageRecord(1_000, supportUser.id, app.owner.id, 1, "Welcome", null, null))
            messages.add(MessageRecord(2_000, supportUser.id, app.owner.id, 10, "", JsonObject().apply { addProperty("text", "Ask us anything")
                add("media", JsonObject().apply { addProperty("type", "video") }); add("action", JsonObject().apply { addProperty("text", "Watch") }) }, null))
            messages.add(MessageRecord(3_000, supportUser.id, app.owner.id, 203, "", JsonObject().apply { addProperty("text", "Pick a topic")
                add("media", JsonObject().apply { addProperty("type", "video") }) }, null))
            messages.add(MessageRecord(4_000, supportUser.id, app.owner.id, 19, "", JsonObject().apply { addProperty("text", "Did we help?"); addProperty("yesMessage", "Rate us"); addProperty("showRate", 1)
                addProperty("dialogId", 77); add("rateMessages", JsonParser.parseString("""[{"value":5,"text":"Glad we could help"}]""")) }, null))
        }
        val thread = Robolectric.buildActivity(ThreadActivity::class.java, started.thread("Support")).setup().also { screen = it }.get()
        // The support messages (types 10 and 203) show in their cards (root_support_view, a CardView to BaseSupportLeftHolder)
        val list = thread.findViewById<RecyclerView>(R.id.recyclerView)
        app.waitFor {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            list.children.mapNotNull { (list.getChildViewHolder(it) as? BaseSupportLeftHolder)?.text?.text?.toString() }.toSet() == setOf("Ask us anything", "Pick a topic")
        }
        // The type 10 message's video (frameVideo, tapped) and its action button lie apart.
        list.children.map { list.getChildViewHolder(it) }.filterIsInstance<SupportLeftHolder>().single().itemView.run {
            assertTrue(findViewById<View>(R.id.action).bottom <= findViewById<View>(R.id.frameVideo).top) }
        // The type 203 message's video and text, and the type 19 question's text and its Yes and No, each have a place of their own;
        // Yes brings the rating row, whose text and stars do too.
        fun row(type: Class<out RecyclerView.ViewHolder>) = list.children.map { list.getChildViewHolder(it) }.single { type.isInstance(it) }
        assertTrue(apart(row(SupportMultipleChoiceLeftHolder::class.java).itemView, R.id.frameVideo, R.id.text))
        assertTrue(apart(row(SupportQuestionHolder::class.java).itemView, R.id.txtQuestion, R.id.btnYes, R.id.btnNo))
        app.tap(row(SupportQuestionHolder::class.java).itemView.findViewById(R.id.btnYes))
        app.waitFor { laidOut(list); list.children.any { list.getChildViewHolder(it) is SupportRateHolder } }
        assertTrue(apart(row(SupportRateHolder::class.java).itemView, R.id.txtQuestion, R.id.ratingBar))
        // The server holds the ticket as solved; five stars given reach it too, and its thanks for five shows.
        app.waitFor { TestBackend.state { supportSolved[77L] } == true }
        (row(SupportRateHolder::class.java) as SupportRateHolder).ratingBar.rating = 5f
        app.waitFor { laidOut(list); TestBackend.state { supportRates[77L] } == 5 && "Glad we could help" in list.children.mapNotNull { it.findViewById<TextView>(R.id.txtQuestion)?.text?.toString() } }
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
        // "Talk to a person" closes the bot: the thread's input shows instead of the question button, and a message written there reaches support.
        app.tap(thread.findViewById(R.id.btnQuestion))
        app.waitFor { "Payments" in shown() }
        click(nodes(root), "Payments")
        app.waitFor { "Talk to a person" in shown() }
        click(nodes(root), "Talk to a person")
        app.waitFor { thread.findViewById<View>(R.id.include).isShown() && !thread.findViewById<View>(R.id.btnQuestion).isShown() }
        thread.mInput.setText("I need a person")
        app.tap(thread.findViewById(R.id.send))
        app.waitFor { TestBackend.state { messages.any { it.senderId == app.owner.id && it.receiverId == supportUser.id && it.text == "I need a person" } } }
    }
}
