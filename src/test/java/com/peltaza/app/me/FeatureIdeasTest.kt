package com.peltaza.app.me

import android.content.DialogInterface
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.ideas.Ideas
import com.peltaza.app.main.MainActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.me.ideas.IdeasTabsFragment
import com.peltaza.app.presentation.ui.fragments.me.ideas.create.IdeasCreateFragment
import com.peltaza.app.presentation.ui.fragments.me.ideas.details.IdeasDetailFragment
import com.peltaza.app.presentation.ui.fragments.me.ideas.tabs.IdeasFragment
import com.peltaza.app.profile.data.OpenProfileData
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.stubs.backend.IdeaRecord
import com.peltaza.app.testing.Layouts.laidOut
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog

/**
 * Feature ideas, from the app's start: the Me tab's Ideas row opens the ideas screen, whose tabs (the
 * server's funnel names them) list the server's ideas by rating (with none yet, a tab shows its empty state); an idea opens in its detail screen, where a vote
 * reaches the server (a done idea takes none) and shows in its score, a second tap takes it back, and "view profile" opens its author's profile. Back from a new idea and
 * from the ideas screen is tracked; the latter returns to the Me tab. "Find people", confirmed, opens the finder tab.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class FeatureIdeasTest {

    private val started = StartedApp { name = "Ann"; gender = 2; email = "ann@example.com" }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun ideasAreListedVotedOnAndLeadToTheirAuthors() {
        val ann = app.owner
        val bob = TestBackend.newUser { name = "Bob" }
        val activity = started.startMain()
        val me = started.meTab(activity)
        val menu = me.requireView().findViewById<RecyclerView>(R.id.meRecycler)
        // The menu's Ideas row, laid out as on a screen.
        fun ideasRow() = menu.run { measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(3000, EXACTLY)); layout(0, 0, 1080, 3000) }
            .let { (0 until menu.childCount).map { menu.getChildAt(it) }.firstOrNull { it.findViewById<TextView?>(R.id.title)?.text == "Ideas" } }
        app.waitFor { ideasRow() != null }
        app.tap(ideasRow()!!)
        // Back from a new idea comes back to the ideas, and back from the ideas to the Me tab, each tracked.
        val left = started.stacked<IdeasTabsFragment>(activity)
        app.waitFor { left.isResumed }
        // No ideas yet: the top tab's list comes back empty, and on a phone's screen the tab shows its empty state.
        val empty = left.fragmentPagerAdapter.fragments.first { it.order == "top" }
        app.waitFor { empty.view != null && empty.ideaPresenter.coroutineContext[Job]!!.children.none() }
        laidOut(left.requireView())
        assertTrue(empty.emptyView.run { isShown && height > 0 })
        app.tap(left.requireView().findViewById(R.id.create))
        val create = started.stacked<IdeasCreateFragment>(activity)
        app.waitFor { create.isResumed }
        laidOut(create.requireView())
        assertTrue(create.requireView().findViewById<View>(R.id.btnBack).height > 0)
        assertTrue(create.requireView().findViewById<TextView>(R.id.btn_create).text.isNotEmpty() && create.requireView().findViewById<android.widget.ImageView>(R.id.btnBack).drawable != null)
        app.tap(create.requireView().findViewById(R.id.btnBack))
        app.waitFor { !create.isAdded && TestBackend.state { events.any { it.action == "click_FeatureRequests_AddNew_back" } } }
        app.tap(left.requireView().findViewById<Toolbar>(R.id.toolbar).children.first { it is ImageButton })
        app.waitFor { !left.isAdded && TestBackend.state { events.any { it.action == "click_FeatureRequests_back" } } }
        assertFalse(activity.isFinishing)

        TestBackend.state {
            ideas.add(IdeaRecord(1, bob.id, "Dark mode", "A dark theme for the night"))
            ideas.add(IdeaRecord(2, bob.id, "Voice notes", "Short voice messages", state = "done"))
            ideaVotes[2] = hashMapOf(bob.id to 1)
        }
        app.tap(ideasRow()!!)
        val tabs = started.stacked<IdeasTabsFragment>(activity)
        app.waitFor { tabs.isResumed }
        // On a phone's screen the tab strip and the new idea button show under the pages.
        laidOut(tabs.requireView())
        assertTrue(listOf(R.id.viewpager, R.id.tabs, R.id.create).all { tabs.requireView().findViewById<View>(it).height > 0 })
        assertTrue(tabs.requireView().findViewById<TextView>(R.id.create).text.isNotEmpty())
        val top = tabs.fragmentPagerAdapter.fragments.first { it.order == "top" }
        app.waitFor { titles(top) == listOf("Voice notes", "Dark mode") }
        // The done idea's row hides its votes but shows its score and its show-more button.
        val doneRow = (laidOut(top.recyclerView) as RecyclerView).children.first { it.findViewById<TextView?>(R.id.title)?.text == "Voice notes" }
        assertTrue(!doneRow.findViewById<View>(R.id.vote_rg).isShown && listOf(R.id.score, R.id.view).all { doneRow.findViewById<View>(it).run { isShown && height > 0 } })

        // A done idea takes no vote.
        val done = open(activity, top, "Voice notes")
        done.requireView().findViewById<View>(R.id.upvote).performClick()
        // On a phone's screen the idea's title, text, score and votes each show in their own place, the votes not in the
        // author's block; a done idea shows its score without the votes.
        assertTrue(onScreen(done, R.id.score))
        activity.onBackPressed()

        val idea = open(activity, top, "Dark mode")
        assertTrue(onScreen(idea, R.id.title, R.id.content, R.id.score, R.id.upvote, R.id.downvote, R.id.view_profile))
        assertTrue(idea.requireView().findViewById<View>(R.id.user_block).findViewById<View>(R.id.upvote) == null)
        assertTrue(idea.requireView().findViewById<android.widget.ImageView>(R.id.btnBack).drawable != null)
        idea.requireView().findViewById<View>(R.id.upvote).performClick()
        app.waitFor { TestBackend.state { ideaVotes[1]?.get(ann.id) } == 1 }
        assertEquals(mapOf(bob.id to 1), TestBackend.state { ideaVotes[2]?.toMap() })
        // The detail shows the vote in its score; a second tap takes the vote back.
        assertEquals("Score: 1", idea.requireView().findViewById<TextView>(R.id.score).text.toString())
        idea.requireView().findViewById<View>(R.id.upvote).performClick()
        app.waitFor { TestBackend.state { ideaVotes[1]?.containsKey(ann.id) } == false }
        assertEquals("Score: 0", idea.requireView().findViewById<TextView>(R.id.score).text.toString())

        app.tap(idea.requireView().findViewById(R.id.view_profile))
        val profile = started.stacked<ProfileFragment>(activity)
        assertEquals(bob.id, profile.requireArguments().getParcelable<OpenProfileData>("profile_config")!!.userId)

        // Pulling the list down from its top refreshes it.
        laidOut(top.requireView())
        listOf(0L to 300f, 50L to 320f, 100L to 1200f, 1000L to 1200f).forEachIndexed { i, (t, y) ->
            top.requireView().dispatchTouchEvent(MotionEvent.obtain(0, t, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, 540f, y, 0))
        }
        top.requireView().dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 540f, 1200f, 0))
        assertTrue(top.refresh.isRefreshing)

        // Find people, confirmed, leaves the ideas for the finder tab.
        app.tap(top.requireView().findViewById(R.id.go_finder))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.waitFor { activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId == R.id.btnTabFinder }
    }

    /** Lays the screen out at 1080x1920: each view is shown with a height, and ends on the screen. */
    private fun onScreen(screen: IdeasDetailFragment, vararg ids: Int): Boolean {
        val root = laidOut(screen.requireView()) as ViewGroup
        return ids.map { root.findViewById<View>(it) }
            .all { v -> v.isShown && v.height > 0 && Rect().also { v.getDrawingRect(it); root.offsetDescendantRectToMyCoords(v, it) }.bottom <= 1920 }
    }

    private fun titles(tab: IdeasFragment): List<String>? =
        tab.takeIf { it.isAdded && it.recyclerView.adapter != null }?.ideasFragmentRecyclerAdapter?.items?.filterIsInstance<Ideas>()?.map { it.title }

    /** Taps the idea's row, in the list as laid out on a phone's screen; its detail screen. */
    private fun open(activity: MainActivity, tab: IdeasFragment, title: String): IdeasDetailFragment {
        fun row() = laidOut(tab.recyclerView)
            .let { tab.recyclerView.findViewHolderForAdapterPosition(tab.ideasFragmentRecyclerAdapter.items.indexOfFirst { (it as? Ideas)?.title == title }) }
        app.waitFor { row() != null }
        row()!!.itemView.performClick()
        lateinit var detail: IdeasDetailFragment
        app.waitFor {
            activity.supportFragmentManager.fragments.lastOrNull()
                .let { it is IdeasDetailFragment && it.isResumed && it.requireArguments().getParcelable<Ideas>("idea")?.title == title }
                .also { if (it) detail = activity.supportFragmentManager.fragments.last() as IdeasDetailFragment }
        }
        return detail
    }
}
