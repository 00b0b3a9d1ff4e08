package com.peltaza.app.profileanswers

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.profileanswers.ui.AddProfileAnswerContainerActivity
import com.peltaza.app.profileanswers.ui.AddProfileAnswerFragment
import com.peltaza.app.stubs.backend.ProfileQuestion
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import com.peltaza.app.owner.data.OwnerUserRepository
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job #32 through the screen the app opens for it (AddProfileAnswerContainerActivity, Koin's
 * profileAnswerModule): the server's questions are listed, each answer is sent and its question
 * leaves the list, a blank answer cannot be sent, and the third answer closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class ProfileAnswersTest {
    private val app = SignedInApp { name = "Ann"; gender = 2 }

    @After
    fun tearDown() = app.close()

    @Test
    fun questionsAreAnsweredUntilThree() {
        TestBackend.state {
            profileQuestions += listOf(ProfileQuestion(1, "🎬", "My favourite film", "A film"),
                ProfileQuestion(2, "🍝", "Best meal I cooked", "A meal"),
                ProfileQuestion(3, "🏔", "Where I go to unwind", "A place"),
                ProfileQuestion(4, "🎵", "A song I know by heart", "A song"))
        }
        // The owner's profile as the start loads it (the splash's ownerRepository.updateUser()).
        runBlocking { GlobalContext.get().get<OwnerUserRepository>().updateUser() }
        val activity = Robolectric.buildActivity(AddProfileAnswerContainerActivity::class.java).setup().get()
        fun rows(): List<TextView> {
            val list = activity.findViewById<RecyclerView?>(R.id.recycler_view) ?: return emptyList()
            return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.text_prompt_question) }
                .filter { it.text.isNotEmpty() }
        }
        app.waitFor { rows().size == 4 }
        assertEquals("🎬 My favourite film", rows()[0].text.toString())

        fun answer(question: String, text: String) {
            app.tap(rows().first { it.text.endsWith(question) }.parent as android.view.View)
            app.waitFor { activity.supportFragmentManager.fragments.any { it is AddProfileAnswerFragment && it.view != null } }
            val input = activity.findViewById<EditText>(R.id.edit_text_prompt_answer)
            val done = activity.findViewById<Button>(R.id.button_done)
            input.setText("   ")
            assertFalse("a blank answer cannot be sent", done.isEnabled)
            input.setText(text)
            app.tap(done)
        }
        fun answers() = TestBackend.state { profileAnswers[app.owner.id].orEmpty().toMap() }

        answer("Best meal I cooked", "Mushroom risotto")
        app.waitFor { rows().size == 3 && answers().size == 1 }
        assertEquals(listOf("🎬 My favourite film", "🏔 Where I go to unwind", "🎵 A song I know by heart"), rows().map { it.text.toString() })
        answer("My favourite film", "Amélie")
        app.waitFor { rows().size == 2 }
        answer("A song I know by heart", "Yesterday")
        app.waitFor { activity.isFinishing }
        assertEquals(mapOf(2L to "Mushroom risotto", 1L to "Amélie", 4L to "Yesterday"), answers())
    }
}
