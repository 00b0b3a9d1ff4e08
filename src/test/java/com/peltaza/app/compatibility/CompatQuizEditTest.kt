package com.peltaza.app.compatibility

import android.view.View
import com.peltaza.app.testing.Layouts.views
import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.compatibility.presentation.edit.ui.CompatQuizEditFragment
import com.peltaza.app.compatibility.presentation.quiz.ui.CompatQuizFragment
import com.peltaza.app.me.MeTestApp
import com.peltaza.app.compatibility.presentation.quiz.ui.card.CompatQuizNotifyCardFragment
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoFragment
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Edit the compatibility quiz: the edit screen shows the required and additional
 * questions with the owner's answers checked; changing two answers saves them on the server. The
 * quiz itself (as the Me tab opens it) asks the questions the owner has not answered. On another user, the server's
 * refusals lead the way: an owner who has not answered is asked first and then told to wait (1024), and an owner whose
 * daily check is used up gets the promo of the compatibility context (1017).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class CompatQuizEditTest {
    private val me = MeTestApp()

    @After
    fun tearDown() = me.close()

    private fun buttons(view: View): List<RadioButton> {
        views(view).filterIsInstance<RecyclerView>().forEach { it.measure(0, 0); it.layout(0, 0, 1000, 6000) }
        return views(view).filterIsInstance<RadioButton>()
    }

    @Test
    fun answersAreShownAndChanged() {
        me.state { BackendStandIn.state.compatAnswers[me.user.id] = linkedMapOf(1 to 11, 2 to 21) }
        val view = me.show(CompatQuizEditFragment()).requireView()
        me.waitFor { buttons(view).size == 6 }
        assertEquals(listOf("Yes", "Morning"), buttons(view).filter { it.isChecked }.map { it.text.toString() })

        buttons(view).first { it.text == "Night" }.performClick()
        buttons(view).first { it.text == "Winter" }.performClick()
        // Each answer is its own request, so the two may land in either order.
        val changed = mapOf(1 to 11, 2 to 22, 3 to 32)
        me.waitFor { me.state { BackendStandIn.state.compatAnswers[me.user.id]?.toMap() } == changed }
    }

    @Test
    fun theQuizAsksTheQuestionsLeft() {
        me.state { BackendStandIn.state.compatAnswers[me.user.id] = linkedMapOf(1 to 11, 2 to 21) }
        val view = me.show(CompatQuizFragment.newInstance(null, "pageview_me", null)).requireView()
        fun texts() = views(view).filterIsInstance<TextView>().map { it.text.toString() }
        me.waitFor { "Favourite season?" in texts() }
        assertEquals(listOf(false, false), listOf("Do you like pets?", "Morning or night?").map { it in texts() })
    }

    @Test
    fun theQuizOnAnotherUserFollowsTheServersRefusals() {
        val ben = TestBackend.newUser { name = "Ben"; gender = 1 }
        me.state { BackendStandIn.state.compatAnswers[ben.id] = linkedMapOf(1 to 11, 2 to 22) }
        val quiz = me.show(CompatQuizFragment.newInstance(ben.id, "pageview_me", null))
        fun texts() = views(quiz.requireView()).filterIsInstance<TextView>()
        fun answer(text: String) {
            me.waitFor { texts().any { it.text == text } }
            me.tap(texts().first { it.text == text })
        }
        me.waitFor { texts().any { it.text == "Do you like pets?" } }
        answer("Yes")
        answer("Morning")
        me.waitFor { quiz.childFragmentManager.fragments.any { it is CompatQuizNotifyCardFragment } }
        me.waitFor { me.state { BackendStandIn.state.compatAnswers[me.user.id]?.toMap() } == mapOf(1 to 11, 2 to 21) }

        me.state { BackendStandIn.state.featureUse[me.user.id] = hashMapOf("compatibility" to mutableListOf(BackendStandIn.state.now())) }
        val again = me.show(CompatQuizFragment.newInstance(ben.id, "pageview_me", null))
        me.waitFor { again.requireActivity().supportFragmentManager.fragments.any { it is DynamicPromoFragment && it.arguments?.getInt("ARG_TAG_PURCHASE_CONTEXT") == 41 } }
    }
}
