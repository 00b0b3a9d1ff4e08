package com.peltaza.app.thread

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.thread.ThreadGiftAttach
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.profile.data.ProfileConfig
import com.peltaza.app.profile.data.ProfileRepository
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.stubs.backend.MessageRecord
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * Through the thread screen as the app opens it (Bob's conversation tapped in the messages tab): a long press on one's own message opens its
 * options sheet and Delete deletes it; on the other side's message the same option reports it; the
 * toolbar's more button opens the thread's options, whose explicit-content filter turns on for the thread.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class ManageMessagesTest {
    private val started = StartedApp { name = "Ann"; gender = 2 }
    private val app = started.app
    private var screen: ActivityController<ThreadActivity>? = null

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        started.close()
    }

    @Test
    fun deleteReportAndExplicitFilter() {
        val bob = TestBackend.newUser { name = "Bob"; gender = 1 }
        val ann = app.owner
        val now = System.currentTimeMillis() - 60_000
        TestBackend.state {
            explicitFilterOffered = true
            messages.add(MessageRecord(now, ann.id, bob.id, 1, "Hello", null, null))
            messages.add(MessageRecord(now + 1, ann.id, bob.id, 1, "Helo", null, null))
            messages.add(MessageRecord(now + 2, bob.id, ann.id, 1, "Hi", null, null))
        }
        // The start loads the funnel (it offers the filter).
        screen = Robolectric.buildActivity(ThreadActivity::class.java, started.thread("Bob")).setup()
        val thread = screen!!.get()
        app.waitFor { bubble(thread, "Hi") != null }

        longPress(bubble(thread, "Helo")!!)
        tapInSheet(thread, "ThreadMessageOptionDialogFragment", R.id.tvDeleteMessage)
        app.waitFor { TestBackend.state { messages.single { it.ts == now + 1 }.deleted } && bubble(thread, "Helo") == null }

        longPress(bubble(thread, "Hi")!!)
        // On the other side's message the option reports it, named with no format placeholder left (it read "Report: %1$s %2$s").
        app.waitFor { thread.supportFragmentManager.findFragmentByTag("ThreadMessageOptionDialogFragment")?.view != null }
        assertEquals(false, '%' in thread.supportFragmentManager.findFragmentByTag("ThreadMessageOptionDialogFragment")!!.requireView().findViewById<TextView>(R.id.tvDeleteMessage).text)
        tapInSheet(thread, "ThreadMessageOptionDialogFragment", R.id.tvDeleteMessage)
        app.waitFor { TestBackend.state { (ann.id to now + 2) in messageReports } }
        assertEquals(false, TestBackend.state { messages.single { it.ts == now }.deleted })

        app.tap(thread.findViewById(R.id.more))
        tapInSheet(thread, "ThreadOptionDialogFragment", R.id.btnExplicitFilter)
        app.waitFor { TestBackend.state { explicitFilters[ann.id]?.get(bob.id) == true } }

        // A new match with no message yet is a match thread (105), as the messages tab lists it.
        val zoe = TestBackend.newUser { name = "Zoe"; gender = 1 }
        TestBackend.state { likes.add(Like(ann.id, zoe.id, 5)); likes.add(Like(zoe.id, ann.id, 6)) }
        val toZoe = Intent(thread, ThreadActivity::class.java).putExtra("user", zoe.id).putExtra("ctx", "dialogs")
        // Her profile is on the phone already, as once she has been seen, so the thread has its user when its first page
        // comes (without one ProceedFetchedDataLambda adds no gift row).
        runBlocking(Dispatchers.IO) { GlobalContext.get().get<ProfileRepository>().loadProfileFromNetSync(ProfileConfig(zoe.id)) }
        // Its gift icebreakers (the settings' icebreakerGifts, two here) sit side by side in their row, within its width;
        // set once the start's settings refresh has written the stand-in's own (none), which would replace them.
        app.waitFor { MessagesPrefs.sharedPreferences.contains("icebreaker_gifts_holder") }
        MessagesPrefs.setIceBreakerGiftsHolder(IceBreakersGiftsHolder(listOf(ThreadGiftAttach(id = 1, price = 10), ThreadGiftAttach(id = 2, price = 20))))
        screen!!.pause().stop().destroy()
        screen = Robolectric.buildActivity(ThreadActivity::class.java, toZoe).setup()
        app.waitFor { screen!!.get().mThreadPresenter.threadEntity.threadType == 105 }
        app.waitFor { bubble(screen!!.get(), "10") != null }
        val gifts = screen!!.get().findViewById<RecyclerView>(R.id.thread_icebreaker_gift_recycler)
        assertEquals(true, gifts.childCount == 2 && gifts.getChildAt(1).left >= gifts.getChildAt(0).right && gifts.getChildAt(1).right <= gifts.width)
    }

    /** The message's bubble in the list, laid out as on a phone's screen. */
    private fun bubble(thread: ThreadActivity, text: String): View? {
        val list = thread.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        fun View.find(): View? = when {
            this is TextView && this.text.toString() == text -> this
            this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find() }
            else -> null
        }
        return list.find()
    }

    /** A finger held on the bubble until its press animation ends, then lifted. */
    private fun longPress(view: View) {
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tapInSheet(thread: ThreadActivity, tag: String, id: Int) {
        fun sheet() = thread.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
        app.waitFor { sheet()?.view != null }
        app.tap(sheet()!!.requireView().findViewById(id))
    }
}
