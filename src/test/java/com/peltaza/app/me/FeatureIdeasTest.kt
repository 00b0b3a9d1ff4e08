package com.peltaza.app.me

import android.content.Intent
import android.view.View
import com.peltaza.app.R
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.model.pojo.ideas.Ideas
import com.peltaza.app.domain.funnel.FunnelProvider
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.fragments.me.ideas.IdeasTabsFragment
import com.peltaza.app.presentation.ui.fragments.me.ideas.details.IdeasDetailFragment
import com.peltaza.app.presentation.ui.fragments.me.ideas.tabs.IdeasFragment
import com.peltaza.app.profile.data.OpenProfileData
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.stubs.backend.IdeaRecord
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job #76, feature ideas, through the Me tab's ideas screen (IdeasTabsFragment in the app's
 * FragmentContainerActivity, ideasModule's presenters): the funnel's tabs list the server's ideas
 * by rating; an idea opens in its detail screen, where a vote reaches the server (a done idea takes
 * none) and "view profile" opens its author's profile.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class FeatureIdeasTest {

    private val app = SignedInApp { name = "Ann" }

    @After
    fun tearDown() {
        FunnelProvider.cachedFunnels = null
        app.close()
    }

    @Test
    fun ideasAreListedVotedOnAndLeadToTheirAuthors() {
        val ann = app.owner
        val bob = TestBackend.newUser { name = "Bob" }
        TestBackend.state {
            ideas.add(IdeaRecord(1, bob.id, "Dark mode", "A dark theme for the night"))
            ideas.add(IdeaRecord(2, bob.id, "Voice notes", "Short voice messages", state = "done"))
            ideaVotes[2] = hashMapOf(bob.id to 1)
        }
        // The tabs the funnel names, as the app keeps the funnel after loading it.
        FunnelProvider.save(GsonProvider.gson.fromJson(
            """{"ideaTabs":[{"title":"Top","order":"top"},{"title":"New","order":"new"}]}""", FunnelResponse::class.java))
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, Intent()).setup().get()
        val tabs = IdeasTabsFragment().also { activity.stackFragment(it) }
        app.waitFor { tabs.isResumed }
        val top = tabs.fragmentPagerAdapter.fragments.first { it.order == "top" }
        app.waitFor { titles(top) == listOf("Voice notes", "Dark mode") }

        // A done idea takes no vote.
        val done = open(activity, top, "Voice notes")
        done.requireView().findViewById<View>(R.id.upvote).performClick()
        activity.onBackPressed()

        val idea = open(activity, top, "Dark mode")
        idea.requireView().findViewById<View>(R.id.upvote).performClick()
        app.waitFor { TestBackend.state { ideaVotes[1]?.get(ann.id) } == 1 }
        assertEquals(mapOf(bob.id to 1), TestBackend.state { ideaVotes[2]?.toMap() })

        app.tap(idea.requireView().findViewById(R.id.view_profile))
        val profile = activity.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        assertEquals(bob.id, profile.requireArguments().getParcelable<OpenProfileData>("profile_config")!!.userId)
    }

    private fun titles(tab: IdeasFragment): List<String>? =
        tab.takeIf { it.isAdded && it.recyclerView.adapter != null }?.ideasFragmentRecyclerAdapter?.items?.filterIsInstance<Ideas>()?.map { it.title }

    /** Taps the idea's row; its detail screen. */
    private fun open(activity: FragmentContainerActivity, tab: IdeasFragment, title: String): IdeasDetailFragment {
        val position = tab.ideasFragmentRecyclerAdapter.items.indexOfFirst { (it as? Ideas)?.title == title }
        app.waitFor { tab.recyclerView.findViewHolderForAdapterPosition(position) != null }
        tab.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        lateinit var detail: IdeasDetailFragment
        app.waitFor {
            activity.supportFragmentManager.fragments.lastOrNull()
                .let { it is IdeasDetailFragment && it.isResumed && it.requireArguments().getParcelable<Ideas>("idea")?.title == title }
                .also { if (it) detail = activity.supportFragmentManager.fragments.last() as IdeasDetailFragment }
        }
        return detail
    }
}
