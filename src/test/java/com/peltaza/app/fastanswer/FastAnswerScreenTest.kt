package com.peltaza.app.fastanswer

import android.content.Intent
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingConfig
import androidx.paging.PagingState
import androidx.viewpager2.widget.ViewPager2
import com.peltaza.app.R
import com.peltaza.app.dialog.paging.DialogsPagingMediator
import com.peltaza.app.fastanswer.data.db.dao.FastAnswerDao
import com.peltaza.app.fastanswer.ui.FastAnswerFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job #43 through the quick-answer screen, opened as the messages tab opens it (the "fast_answer"
 * back stack entry) under the app's Application and Koin: the new matches the messages tab stored
 * are paged in; a blank message is not sent; a message goes to the first match and the screen moves
 * on; skipping the last match tells the server and closes the screen.
 */
@OptIn(ExperimentalPagingApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class FastAnswerScreenTest {
    private val app = SignedInApp { name = "Ann"; gender = 2 }

    @After
    fun tearDown() = app.close()

    @Test
    fun newMatchesAreAnsweredOnTheScreen() {
        val owner = app.owner
        val (zoe, leo) = listOf("Zoe", "Leo").map { n -> TestBackend.newUser { name = n } }
        TestBackend.state { listOf(zoe, leo).forEach { likes.add(Like(owner.id, it.id, now() - 20)); likes.add(Like(it.id, owner.id, now() - 10)) } }
        val koin = GlobalContext.get()
        val dao = koin.get<FastAnswerDao>()
        val queue = runBlocking(Dispatchers.IO) {
            DialogsPagingMediator(koin.get(), koin.get(), koin.get())
                .load(LoadType.REFRESH, PagingState(emptyList(), null, PagingConfig(10), 0))
            dao.getFastAnswersList().map { it.userId }
        }
        assertEquals(setOf(zoe.id, leo.id), queue.toSet())

        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, Intent()).setup().get()
        val screen = FastAnswerFragment().apply {
            arguments = bundleOf("key_title" to "New matches", "key_subtitle" to "Say hello", "key_hint_input_placeholder" to "Write a message")
        }
        activity.stackFragment("fast_answer", screen, true)
        app.waitFor { screen.view?.findViewById<ViewPager2>(R.id.viewPagerUsers)?.adapter?.itemCount == 2 }
        val pager = screen.requireView().findViewById<ViewPager2>(R.id.viewPagerUsers)
        val input = screen.requireView().findViewById<EditText>(R.id.message_input)

        input.setText("   ")
        app.tap(screen.requireView().findViewById(R.id.btn_send_text))
        input.setText("Hi there")
        app.tap(screen.requireView().findViewById(R.id.btn_send_text))
        app.waitFor { pager.currentItem == 1 }
        app.tap(screen.requireView().findViewById(R.id.skip_btn))
        app.waitFor { !screen.isAdded }

        TestBackend.state {
            assertEquals(listOf("Hi there"), messages.filter { it.senderId == owner.id }.map { it.text })
            assertTrue(messages.any { it.receiverId == queue[0] })
            assertEquals(mapOf(queue[0] to "message", queue[1] to "skip"), fastAnswerSwipes[owner.id])
        }
    }
}
