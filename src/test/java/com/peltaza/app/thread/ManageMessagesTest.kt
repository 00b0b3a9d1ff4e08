package com.peltaza.app.thread

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.peltaza.app.R
import com.peltaza.app.threads.ui.dialog.ThreadMessageOptionDialogFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Job #42: manage messages - delete one's own message (from its options sheet), read statuses, the explicit-content filter
 * (the receiver turns it on, a marked message comes blurred, unblur shows it) and reporting.
 */
@RunWith(RobolectricTestRunner::class)
class ManageMessagesTest {

    @Before
    fun setUp() = ThreadTestApp.start()

    @After
    fun tearDown() = ThreadTestApp.stop()

    @Test
    fun deleteReadAndExplicitFilter() = runBlocking {
        val owner = ThreadTestApp.owner
        val ann = ThreadTestApp.other
        val mine = ThreadTestApp.ownerRepository()
        val hers = ThreadTestApp.repositoryOf(ann)

        assertTrue(hers.setThreadExplicitFilter(owner.id, true).get().success!!)
        val hello = mine.sendThread(ann.id, "Hello", "ctx").get().thread!!.ts
        val typo = mine.sendThread(ann.id, "Helo", "ctx").get().thread!!.ts
        val rude = mine.sendThread(ann.id, "send nudes", "ctx").get().thread!!.ts
        val reply = hers.sendThread(owner.id, "Hi", "ctx").get().thread!!.ts

        // The message's options sheet, opened as the thread screen opens it: Delete runs the delete.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()
        val deleted = ArrayList<Boolean>()
        val options = ThreadMessageOptionDialogFragment().apply {
            arguments = bundleOf("ARG_IS_REPORT" to false, "ARG_TAG_IS_COPY_TEXT_AVAILABLE" to true)
            listener = object : ThreadMessageOptionDialogFragment.Listener {
                override fun onDeleteMessage() { deleted.add(runBlocking { mine.deleteThread(ann.id, typo, "ctx").isSuccess() }) }
                override fun onCopyMessage() {}
            }
        }
        options.show(activity.supportFragmentManager, "ThreadMessageOptionDialogFragment")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        options.requireView().findViewById<TextView>(R.id.tvDeleteMessage).performClick()
        assertEquals(listOf(true), deleted)
        // Only the sender may delete a message.
        assertTrue(mine.deleteThread(ann.id, reply, "ctx").isFailure())

        var annSees = hers.loadThreads(owner.id, "ctx").get().threads!!
        assertEquals(listOf(reply, rude, hello), annSees.map { it.ts })
        assertEquals(true, annSees[1].explicit!!.blurred)
        assertTrue(hers.unblurExplicitMessage(owner.id, rude).isSuccess())
        annSees = hers.loadThreads(owner.id, "ctx").get().threads!!
        assertEquals(false, annSees[1].explicit!!.blurred)
        assertEquals(true, annSees[1].explicit!!.marked)

        // Read statuses: unread until Ann reads the thread.
        assertTrue(mine.loadThreads(ann.id, "ctx").get().threads!!.filter { it.isOut }.all { it.readState == 0 })
        assertTrue(hers.sendWasRead(owner.id, "ctx").isSuccess())
        assertTrue(mine.loadThreads(ann.id, "ctx").get().threads!!.filter { it.isOut }.all { it.readState == 1 })

        // A reported message leaves the reporter's thread.
        assertTrue(mine.reportThread(ann.id, reply, "ctx").isSuccess())
        assertEquals(listOf(rude, hello), mine.loadThreads(ann.id, "ctx").get().threads!!.map { it.ts })
    }
}
