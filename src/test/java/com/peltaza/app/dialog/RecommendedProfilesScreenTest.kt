package com.peltaza.app.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import com.peltaza.app.R
import com.peltaza.app.aggregations.ui.adapter.vh.RecommendedProfilesViewHolder
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.recommended_profile.ui.RecommendedProfilesFragment
import com.peltaza.app.testing.ComposeNodes
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowToast

/**
 * From the app's start (its Application, Koin's dialog and recommended-profiles modules, the
 * app's bridge to the thread): the messages tab's recommended-profiles row (the server's recommendations)
 * opens RecommendedProfilesFragment with the row's texts; it shows the stored profiles, a typed message
 * goes to the server as the first message of a thread and takes the card off (one the server refuses shows its error
 * and keeps the card), a blank one sends nothing, Skip takes the next card off without a message,
 * and closing the screen takes it off the stack.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class RecommendedProfilesScreenTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    private fun <T : View> find(view: View, type: Class<T>): T = (if (type.isInstance(view)) type.cast(view)
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { runCatching { find(g.getChildAt(it), type) }.getOrNull() } })
        ?: error("no ${type.simpleName}")

    @Test
    fun theRowOpensTheRecommendedProfiles() {
        val people = listOf("Zoe", "Leo", "Mia").map { n -> TestBackend.newUser { name = n; photos.add(TestBackend.photo(1)) } }
        TestBackend.state { recommended[app.owner.id] = people.map { it.id } }
        val activity = started.startMain()

        // The recommended-profiles row's tap.
        app.tap(started.messagesRow<RecommendedProfilesViewHolder>(activity).itemView)
        val screen = started.stacked<RecommendedProfilesFragment>(activity)
        fun screen() = activity.supportFragmentManager.fragments.filterIsInstance<RecommendedProfilesFragment>().firstOrNull()
        app.waitFor { screen.isResumed }
        assertEquals("People for you", screen.requireArguments().getString(RecommendedProfilesFragment.KEY_TITLE))
        val model = screen.viewModel
        app.waitFor { model.recommendedProfiles.value?.size == 3 }

        // As a user: types into the card's field and taps send (a blank text sends nothing), then Skip.
        val input = find(screen.requireView(), EditText::class.java)
        fun send(text: String) {
            input.setText(text)
            app.waitFor { find(screen.requireView(), ImageButton::class.java).isShown }
            app.tap(find(screen.requireView(), ImageButton::class.java))
        }
        send(" ")
        // Zoe has blocked Ann: the server refuses the message, the screen tells why and keeps her card.
        TestBackend.state { blacklists[people[0].id] = linkedSetOf(app.owner.id) }
        send("Hi Zoe")
        app.waitFor { ShadowToast.getTextOfLatestToast() == "You cannot write to this user" }
        assertEquals(3, model.recommendedProfiles.value?.size)
        TestBackend.state { blacklists.remove(people[0].id) }
        send("Hi Zoe")
        app.waitFor { model.recommendedProfiles.value?.map { it.name } == listOf("Leo", "Mia") }
        assertEquals(listOf("Hi Zoe"), TestBackend.state { messages.filter { it.senderId == app.owner.id }.map { it.text } })
        assertEquals(people[0].id, TestBackend.state { messages.single().receiverId })
        ComposeNodes.click(ComposeNodes.nodes(screen.requireView()), "Skip")
        app.waitFor { model.recommendedProfiles.value?.map { it.name } == listOf("Mia") }
        assertEquals(1, TestBackend.state { messages.size })

        screen.closeFragment()
        app.waitFor { screen() == null }
    }
}
