package com.peltaza.app.dialog

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import com.peltaza.app.dialog.db.DialogsDatabase
import com.peltaza.app.fastanswer.data.model.pojo.dialog.Aggregations
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.fragments.dialog.DialogV2Fragment
import com.peltaza.app.recommended_profile.data.entity.RecommendedProfileEntity
import com.peltaza.app.recommended_profile.ui.RecommendedProfilesFragment
import com.peltaza.app.testing.ComposeNodes
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job #46 through the messages tab as the app joins it (its Application, Koin's dialog and
 * recommended-profiles modules, the app's bridge to the thread): the recommended-profiles row opens
 * RecommendedProfilesFragment with the row's texts; it shows the stored profiles, a typed message
 * goes to the server as the first message of a thread and takes the card off, a blank one sends nothing, Skip takes the next card off without a message,
 * and closing the screen takes it off the stack.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class RecommendedProfilesScreenTest {
    private val app = SignedInApp { name = "Ann"; gender = 2 }

    @After
    fun tearDown() = app.close()

    private fun <T : View> find(view: View, type: Class<T>): T = (if (type.isInstance(view)) type.cast(view)
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { runCatching { find(g.getChildAt(it), type) }.getOrNull() } })
        ?: error("no ${type.simpleName}")

    @Test
    fun theRowOpensTheRecommendedProfiles() {
        val people = listOf("Zoe", "Leo", "Mia").map { n -> TestBackend.newUser { name = n } }
        runBlocking {
            GlobalContext.get().get<DialogsDatabase>().recommendedProfilesDao().insertAllRecommendedProfiles(people.map {
                RecommendedProfileEntity(userId = it.id, name = it.name!!, lastMessage = "", imageUrl = "https://img.example/${it.id}",
                    trackId = "rp-${it.id}", uiState = RecommendedProfileEntity.UiState.UNCHECKED)
            })
        }
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, Intent()).setup().get()
        val tab = DialogV2Fragment()
        activity.stackFragment(tab)
        app.waitFor { tab.isResumed && tab.dialogsAdapter != null }

        // The aggregation row's tap.
        tab.dialogViewModel.onClickRecommendedProfilesAggregation(
            Aggregations.RecommendedProfilesData("New people", "Say hi", "Write to them", "People for you", "Start a chat"))
        fun screen() = activity.supportFragmentManager.fragments.filterIsInstance<RecommendedProfilesFragment>().firstOrNull()
        app.waitFor { screen()?.isResumed == true }
        val screen = screen()!!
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
