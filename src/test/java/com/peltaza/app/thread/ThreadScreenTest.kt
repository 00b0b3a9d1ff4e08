package com.peltaza.app.thread

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.dialog.ui.adapter.viewholder.MutualDialogItemViewHolder
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.activities.thread.dialog.ThreadExplicitFilterDialogFragment
import com.peltaza.app.presentation.ui.activities.thread.holders.ProgressHolder
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoFragment
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.stubs.backend.MessageRecord
import com.peltaza.app.testing.Layouts
import com.peltaza.app.testing.Layouts.rect
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.videocall.VideoCallActivity
import com.peltaza.app.videocall.entity.Receiver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import java.time.Duration

/**
 * Through the thread screen as the app starts it (its Application and Koin, ThreadPresenter
 * from threadModule): Bob's conversation tapped in the messages tab opens his thread, which shows his
 * name; typed texts reach the server addressed to him, and an empty input sends nothing. Bob is a match and
 * calls are on: the toolbar's video call icon starts a call to him. Where the funnel hides read receipts
 * from an owner without premium, her message in a thread with none from him shows the read-receipts promo row: Yes
 * opens the promo, No hides the row and it stays away when she comes back. A match with no messages and no about
 * text, opened from his match row, shows the thread's default empty state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class ThreadScreenTest {
    private val started = StartedApp { name = "Ann"; gender = 2 }
    private val app = started.app
    private var screen: ActivityController<ThreadActivity>? = null

    /** The screen is closed as a user leaves it, so its socket collector ends with it. */
    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        started.close()
    }

    @Test
    fun typedTextsAreSentToTheOtherSide() {
        val bob = TestBackend.newUser { name = "Bob"; gender = 1 }
        TestBackend.state { messages.add(MessageRecord(1_000, bob.id, app.owner.id, 1, "Hi Ann", null, null)) }
        TestBackend.state { videoCallsOffered = true; likes.add(Like(app.owner.id, bob.id, 1)); likes.add(Like(bob.id, app.owner.id, 2)) }
        screen = Robolectric.buildActivity(ThreadActivity::class.java, started.thread("Bob")).setup()
        val thread = screen!!.get()
        app.waitFor { thread.mName.text.toString() == "Bob" }
        assertTrue(listOf(R.id.back, R.id.more, R.id.attach, R.id.send, R.id.threadToolbarActionVideoCall).all { thread.findViewById<ImageView>(it).drawable != null })
        // Bob's message shown as a blurred, marked one, on a 1080 px wide screen: the blur covers its text, and the mark and the
        // explicit-language note each have a place of their own.
        val list = thread.findViewById<RecyclerView>(R.id.recyclerView)
        val bubble = { promoButton(thread, R.id.textView); (0 until list.childCount).map(list::getChildAt).firstOrNull { it.findViewById<View>(R.id.tvBlur) != null } }
        app.waitFor { bubble() != null }
        val row = bubble()!!
        listOf(R.id.tvBlur, R.id.ivMark, R.id.tvExplicitLanguageError).forEach { row.findViewById<View>(it).visibility = View.VISIBLE }
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        row.layout(0, 0, 1080, row.measuredHeight)
        val (text, blur, mark, note) = listOf(R.id.textView, R.id.tvBlur, R.id.ivMark, R.id.tvExplicitLanguageError).map { rect(row, row.findViewById(it)) }
        assertTrue(!text.isEmpty && blur.contains(text) && listOf(blur to mark, blur to note, mark to note).none { (a, b) -> Rect.intersects(a, b) })
        fun sent() = TestBackend.state { messages.filter { it.senderId == app.owner.id && it.receiverId == bob.id }.map { it.text } }

        thread.mInput.setText("Hi Bob")
        app.tap(thread.findViewById(R.id.send))
        app.waitFor { sent() == listOf("Hi Bob") }
        thread.mInput.setText("")
        app.tap(thread.findViewById(R.id.send))
        thread.mInput.setText("How are you?")
        app.tap(thread.findViewById(R.id.send))
        app.waitFor { sent().size == 2 }
        assertEquals(listOf("Hi Bob", "How are you?"), sent())

        app.tap(thread.actionVideoCall)
        var call: Intent? = null
        app.waitFor { call = shadowOf(thread).nextStartedActivity ?: call; call?.component?.className == VideoCallActivity::class.java.name }
        assertEquals(bob.id, call!!.getParcelableExtra<Receiver>(".receiver")!!.userId)

        // With a full first page, scrolled up to its top, the list shows its loading row above it while older messages load.
        screen!!.pause().stop().destroy()
        TestBackend.state { repeat(40) { messages.add(MessageRecord(500L + it, bob.id, app.owner.id, 1, "Older $it", null, null)) } }
        val again = opened(thread.intent)
        val older = again.findViewById<RecyclerView>(R.id.recyclerView)
        val short = { older.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY)); older.layout(0, 0, 1080, 200) }
        short()
        older.scrollBy(0, -100_000)
        older.scrollToPosition(0)
        short()
        val loading = (0 until older.childCount).map(older::getChildAt).first { older.getChildViewHolder(it) is ProgressHolder } as ViewGroup
        assertTrue(loading.height > 0 && loading.getChildAt(0) is ProgressBar && loading.getChildAt(0).width > 0)
    }

    @Test
    fun readReceiptsPromoRowNoHidesItForGood() {
        val bob = TestBackend.newUser { name = "Bob"; gender = 1 }
        TestBackend.state { readStatusForVipOnly = true; messages.add(MessageRecord(1_000, app.owner.id, bob.id, 1, "Hi Bob", null, null)) }
        val open = started.thread("Bob")
        // The promo weighs Bob's profile, which loads beside the thread's first page: her message is sent once he shows.
        TestBackend.state { messages.clear() }
        var thread = opened(open)
        send(thread, "Hi Bob")
        app.waitFor { promoButton(thread, R.id.threadItemPromoYes) != null }
        // Yes and No each have their own place in the row.
        val (yes, no) = listOf(R.id.threadItemPromoYes, R.id.threadItemPromoNo).map { promoButton(thread, it)!!.run { Rect(left, top, right, bottom) } }
        assertTrue(!Rect.intersects(yes, no))
        app.tap(promoButton(thread, R.id.threadItemPromoYes)!!)
        app.waitFor { thread.supportFragmentManager.fragments.any { it is DynamicPromoFragment && it.arguments?.getInt("ARG_TAG_PURCHASE_CONTEXT") == 52 } }
        thread.onBackPressedDispatcher.onBackPressed()
        app.waitFor { thread.supportFragmentManager.fragments.none { it is DynamicPromoFragment } }
        app.tap(promoButton(thread, R.id.threadItemPromoNo)!!)
        app.waitFor { promoButton(thread, R.id.threadItemPromoNo) == null }
        // Her message's status, now unknown, has its own place apart from its text.
        app.waitFor { promoButton(thread, R.id.textStatus) != null }
        val (text, status) = listOf(R.id.textView, R.id.textStatus).map { (promoButton(thread, R.id.textStatus)!!.parent as View).findViewById<View>(it).run { Rect(left, top, right, bottom) } }
        assertTrue(!text.isEmpty && !Rect.intersects(text, status))

        screen!!.pause().stop().destroy()
        thread = opened(open)
        send(thread, "Are you there?")
        app.waitFor { TestBackend.state { messages.size } == 2 }
        // Past the promo's 400 ms delay after the send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertNull(promoButton(thread, R.id.threadItemPromoNo))
    }

    @Test
    fun aMatchWithNoAboutTextShowsTheDefaultEmptyState() {
        val bob = TestBackend.newUser { name = "Bob"; gender = 1 }
        TestBackend.state { likes.add(Like(app.owner.id, bob.id, 1)); likes.add(Like(bob.id, app.owner.id, 2)) }
        val main = started.startMain()
        app.tap(started.messagesRow<MutualDialogItemViewHolder>(main).itemView)
        screen = Robolectric.buildActivity(ThreadActivity::class.java, generateSequence { shadowOf(main.application).nextStartedActivity }.last()).setup()
        val empty = screen!!.get().findViewById<View>(R.id.emptyContainer)
        app.waitFor { empty.findViewById<TextView?>(R.id.tvText)?.text?.toString() == "No messages yet" }
        assertTrue(empty.findViewById<ImageView>(R.id.emptyImageView).drawable != null && Layouts.apart(Layouts.laidOut(empty), R.id.tvText, R.id.emptyImageView))
    }

    @Test
    fun theExplicitFilterSheetOutlivesARotation() {
        val bob = TestBackend.newUser { name = "Bob"; gender = 1 }
        TestBackend.state { messages.add(MessageRecord(1_000, bob.id, app.owner.id, 1, "Hi Ann", null, null)) }
        val thread = opened(started.thread("Bob"))
        fun sheet() = screen!!.get().supportFragmentManager.findFragmentByTag("ThreadExplicitFilterDialogFragment") as ThreadExplicitFilterDialogFragment?
        thread.showExplicitFilterSettingsDialog("Bob", {}, {})
        app.waitFor { sheet()?.view != null }
        assertTrue("Bob" in sheet()!!.descriptionTextView.text)
        // The screen is made again from its saved state (turned, or its process restored); the sheet, whose actions
        // stayed with the old screen, closes.
        val state = Bundle()
        screen!!.pause().stop().saveInstanceState(state).destroy()
        screen = Robolectric.buildActivity(ThreadActivity::class.java, thread.intent).setup(state)
        app.waitFor { sheet() == null }
    }

    /** The thread [open] starts, once it shows Bob and its first page has loaded. */
    private fun opened(open: Intent): ThreadActivity {
        screen = Robolectric.buildActivity(ThreadActivity::class.java, open).setup()
        return started.loaded(screen!!.get(), message = null)
    }

    private fun send(thread: ThreadActivity, text: String) {
        thread.mInput.setText(text)
        app.tap(thread.findViewById(R.id.send))
    }

    /** The list's view [id] (a promo row's button, a message's status) as shown, laid out as on a phone's screen. */
    private fun promoButton(thread: ThreadActivity, id: Int): View? {
        val list = thread.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewById<View>(id)?.takeIf { it.isShown }
    }
}
