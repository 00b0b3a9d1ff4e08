/*
 * Three Robolectric tests that seed TestBackend.state, drive the app's real screens by taps and
 * text, and poll with waitFor until the views or the backend state match. Two of the tests open
 * the answers screen from the intent that MainActivity starts for its link, and build that
 * activity themselves with the intent. The answers field holds that controller so tearDown can end
 * its lifecycle. The third test works on the finder's top card, scrolling to its answer row and
 * checking the messages and likes that the backend recorded.
 */
package com.peltaza.app.profileanswers

import android.content.Intent
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.utils.IO
import com.peltaza.app.finder.fullscreen.FullScreenFinderFragment
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableAnswerViewHolder
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.profileanswers.ui.AddProfileAnswerContainerActivity
import com.peltaza.app.profileanswers.ui.AddProfileAnswerFragment
import com.peltaza.app.stubs.backend.ProfileQuestion
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * From the app's start: its profile_answers link opens AddProfileAnswerContainerActivity (Koin's
 * profileAnswerModule): the server's questions are listed, each answer is sent and its question
 * leaves the list, a blank answer cannot be sent, and the third answer closes the screen. On the finder's
 * cards another user's answer is liked, or commented on: the comment reaches that user as a
 * prompt-answer message.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class ProfileAnswersTest {
    /**
     * A known looked-for gender keeps the start on the tabs, which carry out the link.
     */
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val app = started.app
    /**
     * Null in the finder test, which never builds the answers activity.
     */
    private var answers: ActivityController<AddProfileAnswerContainerActivity>? = null

    /**
     * The safe calls skip tests without a controller; the activity is destroyed before the app is
     * closed.
     */
    @After
    fun tearDown() { answers?.pause()?.stop()?.destroy(); started.close() }

    @Test
    fun questionsAreAnsweredUntilThree() {
        // Four questions, so after three answers one question remains listed when the screen
        // closes.
        TestBackend.state {
            profileQuestions += listOf(ProfileQuestion(1, "🎬", "My favourite film", "A film"),
                ProfileQuestion(2, "🍝", "Best meal I cooked", "A meal"),
                ProfileQuestion(3, "🏔", "Where I go to unwind", "A place"),
                ProfileQuestion(4, "🎵", "A song I know by heart", "A song"))
        }
        // The app's profile_answers link: the tabs start the answers screen.
        val main = started.startMain("profile_answers")
        var opened: Intent? = null
        // nextStartedActivity takes the queued intent off the shadow's list, so the assignment
        // inside the lambda is how the intent leaves the wait.
        app.waitFor { opened = shadowOf(main).nextStartedActivity; opened != null }
        assertEquals(AddProfileAnswerContainerActivity::class.java.name, opened!!.component?.className)
        // Robolectric does not launch the intent, so the activity is built from it, and setup()
        // takes the activity to resumed.
        val activity = Robolectric.buildActivity(AddProfileAnswerContainerActivity::class.java, opened).setup().also { answers = it }.get()
        // The tabs stay shown as they are while the answers slide in over them.
        val under = AnimationUtils.loadAnimation(activity, shadowOf(activity).pendingTransitionExitAnimationResourceId)
        // Only the start of the exit animation is sampled: at time 0 its alpha must be exactly 1,
        // so the tabs are not faded.
        assertEquals(1f, Transformation().also { under.getTransformation(0, it) }.alpha, 0f)
        fun rows(): List<TextView> {
            // Before the list is inflated this returns an empty list, so waitFor can keep polling.
            val list = activity.findViewById<RecyclerView?>(R.id.recycler_view) ?: return emptyList()
            // Only laid-out children are read, not the adapter's count; rows without a question
            // view, or with empty text, are dropped.
            return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.text_prompt_question) }
                .filter { it.text.isNotEmpty() }
        }
        app.waitFor { rows().size == 4 }
        // A row's text is the emoji, a space, then the question, which is why answer() matches
        // with endsWith.
        assertEquals("🎬 My favourite film", rows()[0].text.toString())

        fun answer(question: String, text: String) {
            // The question TextView's parent is the row that takes the tap.
            app.tap(rows().first { it.text.endsWith(question) }.parent as android.view.View)
            app.waitFor { activity.supportFragmentManager.fragments.any { it is AddProfileAnswerFragment && it.view != null } }
            val input = activity.findViewById<EditText>(R.id.edit_text_prompt_answer)
            val done = activity.findViewById<Button>(R.id.button_done)
            // Three spaces count as blank, so Done must stay disabled until real text is typed.
            input.setText("   ")
            assertFalse("a blank answer cannot be sent", done.isEnabled)
            input.setText(text)
            app.tap(done)
        }
        // The result is keyed by question id, and toMap gives a copy of the owner's answers; with
        // no entry it is empty.
        fun answers() = TestBackend.state { profileAnswers[app.owner.id].orEmpty().toMap() }

        answer("Best meal I cooked", "Mushroom risotto")
        // Both conditions are needed: the row leaving the list alone does not prove that the
        // server stored the answer.
        app.waitFor { rows().size == 3 && answers().size == 1 }
        assertEquals(listOf("🎬 My favourite film", "🏔 Where I go to unwind", "🎵 A song I know by heart"), rows().map { it.text.toString() })
        answer("My favourite film", "Amélie")
        app.waitFor { rows().size == 2 }
        answer("A song I know by heart", "Yesterday")
        app.waitFor { activity.isFinishing }
        // The ids are Longs, and map equality ignores the order of answering.
        assertEquals(mapOf(2L to "Mushroom risotto", 1L to "Amélie", 4L to "Yesterday"), answers())
    }

    @Test
    fun anAnswerTheServerRefusesIsNotKeptAsSent() {
        // Two questions, so after question 2 is taken only the film question should remain.
        TestBackend.state {
            profileQuestions += listOf(ProfileQuestion(1, "🎬", "My favourite film", "A film"),
                ProfileQuestion(2, "🍝", "Best meal I cooked", "A meal"))
        }
        val main = started.startMain("profile_answers")
        var opened: Intent? = null
        app.waitFor { opened = shadowOf(main).nextStartedActivity; opened != null }
        val activity = Robolectric.buildActivity(AddProfileAnswerContainerActivity::class.java, opened).setup().also { answers = it }.get()
        fun rows(): List<TextView> {
            val list = activity.findViewById<RecyclerView?>(R.id.recycler_view) ?: return emptyList()
            return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.text_prompt_question) }
                .filter { it.text.isNotEmpty() }
        }
        app.waitFor { rows().size == 2 }
        app.tap(rows().first { it.text.endsWith("Best meal I cooked") }.parent as android.view.View)
        app.waitFor { activity.supportFragmentManager.fragments.any { it is AddProfileAnswerFragment && it.view != null } }
        activity.findViewById<EditText>(R.id.edit_text_prompt_answer).setText("Mushroom risotto")

        // The server no longer has the question: the answer is refused, so it stays on its screen, unsent.
        val question = TestBackend.state { profileQuestions.first { it.id == 2L }.also { profileQuestions.remove(it) } }
        // IO[Job] is the Job of IO's coroutine context. Its children taken after the tap, minus
        // those taken before it, are the jobs the tap launched.
        val before = IO[Job]!!.children.toSet()
        app.tap(activity.findViewById(R.id.button_done))
        val sending = IO[Job]!!.children.toSet() - before
        // The test waits only on the send's own jobs rather than all of IO's, then settles before
        // it checks the screen.
        app.waitFor { sending.none { it.isActive } }
        app.settle()
        // A still-resumed answer fragment means the refused answer neither closed the screen nor
        // returned to the list.
        assertTrue(activity.supportFragmentManager.fragments.any { it is AddProfileAnswerFragment && it.isResumed })

        // Sent again once the server has the question, it is taken and leaves the list.
        TestBackend.state { profileQuestions += question }
        // The typed text is still in the field from the refused attempt, so tapping Done again
        // resends it.
        app.tap(activity.findViewById(R.id.button_done))
        app.waitFor { rows().map { it.text.toString() } == listOf("🎬 My favourite film") }
        // Only the second attempt's answer is stored; the refused one left nothing on the server.
        assertEquals(mapOf(2L to "Mushroom risotto"), TestBackend.state { profileAnswers[app.owner.id].orEmpty().toMap() })
    }

    @Test
    fun anAnswerOnAFinderCardIsCommentedOnOrLiked() {
        TestBackend.state { profileQuestions += ProfileQuestion(1, "🎬", "My favourite film", "A film") }
        val (ben, carl) = listOf("Ben", "Carl").map { n -> TestBackend.newUser { name = n; gender = 1 } }
        // Both users answer question 1, so each card has an answer row.
        TestBackend.state { profileAnswers[ben.id] = linkedMapOf(1L to "Amélie"); profileAnswers[carl.id] = linkedMapOf(1L to "Heat") }
        val main = started.startMain()
        val cards = started.stacked<FullScreenFinderFragment>(main).allCardsFragment
        /** The answer row of the top card, once it is [user]'s. */
        fun answerOf(user: Long): ScrollableAnswerViewHolder {
            // The wait needs both the top card's user and a loaded data list, because the card can
            // change before its items arrive.
            app.waitFor { cards.topCardUserId() == user && cards.getTopUserCardView()?.currentDataList?.isNotEmpty() == true }
            val card = cards.getTopUserCardView()!!
            val at = card.currentDataList!!.indexOfFirst { it is ScrollableCardItem.ScrollableAnswerItem }
            // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
            // test scrolls first and then waits.
            card.cardViewRecyclerView.scrollToPosition(at)
            app.waitFor { card.cardViewRecyclerView.findViewHolderForAdapterPosition(at) != null }
            return card.cardViewRecyclerView.findViewHolderForAdapterPosition(at) as ScrollableAnswerViewHolder
        }
        // A comment typed under Ben's answer goes with the like, to Ben, with the answer it is on.
        val bens = answerOf(ben.id).answerBinder
        // The row shows Ben's answer to question 1, as set in the backend.
        assertEquals("Amélie", bens.answerDescription.text.toString())
        bens.answerInput.setText("Me too!")
        app.tap(bens.answerLikeBtn)
        // The wait covers both the message and the like, because one can reach the backend before
        // the other.
        app.waitFor { TestBackend.state { messages.isNotEmpty() && liked(app.owner.id, ben.id) } }
        // The message's receiver, type code and "comment" attachment are compared together, so a
        // comment under the wrong user or without text fails here.
        assertEquals(listOf(Triple(ben.id, 25, "Me too!")), TestBackend.state { messages.map { Triple(it.receiverId, it.type, it.attach?.get("comment")?.asString) } })
        // Carl's card comes next: his answer liked with no comment is a like alone.
        app.tap(answerOf(carl.id).answerBinder.answerLikeBtn)
        // Carl's like alone is awaited.
        app.waitFor { TestBackend.state { liked(app.owner.id, carl.id) } }
        // The count stays at one: the like without a comment added no message.
        assertEquals(1, TestBackend.state { messages.size })
    }
}
