package com.peltaza.app.fastanswer

import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.viewpager2.widget.ViewPager2
import com.peltaza.app.R
import com.peltaza.app.aggregations.ui.adapter.vh.FastAnswerViewHolder
import com.peltaza.app.fastanswer.ui.FastAnswerFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * From the app's start (its Application and Koin): the messages tab's load
 * stores the new matches and shows the quick-answer row; its tap opens FastAnswerFragment, which
 * pages the matches in; a blank message is not sent; a message goes to the first match and the
 * screen moves on; skipping the last match tells the server and closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class FastAnswerScreenTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun newMatchesAreAnsweredOnTheScreen() {
        val owner = app.owner
        val (zoe, leo) = listOf("Zoe", "Leo").map { n -> TestBackend.newUser { name = n } }
        TestBackend.state { listOf(zoe, leo).forEach { likes.add(Like(owner.id, it.id, now() - 20)); likes.add(Like(it.id, owner.id, now() - 10)) } }

        val activity = started.startMain()
        app.tap(started.messagesRow<FastAnswerViewHolder>(activity).itemView)
        fun screen() = activity.supportFragmentManager.fragments.filterIsInstance<FastAnswerFragment>().firstOrNull()
        app.waitFor { screen()?.view?.findViewById<ViewPager2>(R.id.viewPagerUsers)?.adapter?.itemCount == 2 }
        val screen = screen()!!
        val pager = screen.requireView().findViewById<ViewPager2>(R.id.viewPagerUsers)
        val input = screen.requireView().findViewById<EditText>(R.id.message_input)

        input.setText("   ")
        app.tap(screen.requireView().findViewById(R.id.btn_send_text))
        input.setText("Hi there")
        app.tap(screen.requireView().findViewById(R.id.btn_send_text))
        app.waitFor { pager.currentItem == 1 }
        app.tap(screen.requireView().findViewById(R.id.skip_btn))
        app.waitFor { screen() == null }

        TestBackend.state {
            val first = messages.single { it.senderId == owner.id }
            assertEquals("Hi there", first.text)
            val second = setOf(zoe.id, leo.id).single { it != first.receiverId }
            assertEquals(mapOf(first.receiverId to "message", second to "skip"), fastAnswerSwipes[owner.id])
        }
    }

    /** The matches the messages' load stored are the list's first page: its refresh ends without an error and it pages on to its end. */
    @Test
    fun theStoredMatchesArePagedToTheirEnd() {
        val zoe = TestBackend.newUser { name = "Zoe" }
        TestBackend.state { likes.add(Like(app.owner.id, zoe.id, now() - 20)); likes.add(Like(zoe.id, app.owner.id, now() - 10)) }

        val activity = started.startMain()
        app.tap(started.messagesRow<FastAnswerViewHolder>(activity).itemView)
        fun adapter() = activity.supportFragmentManager.fragments.filterIsInstance<FastAnswerFragment>().firstOrNull()
            ?.view?.findViewById<ViewPager2>(R.id.viewPagerUsers)?.adapter as PagingDataAdapter<*, *>?
        app.waitFor { adapter()?.itemCount == 1 }
        var states: CombinedLoadStates? = null
        adapter()!!.let { adapter -> activity.lifecycleScope.launch { adapter.loadStateFlow.collect { states = it } } }
        app.waitFor { states?.mediator?.append?.endOfPaginationReached == true }
        assertFalse(states!!.mediator!!.refresh is LoadState.Error)
    }
}
