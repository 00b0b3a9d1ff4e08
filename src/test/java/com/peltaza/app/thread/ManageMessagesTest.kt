package com.peltaza.app.thread

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job #42: manage messages - delete one's own message, read statuses, the explicit-content filter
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

        assertTrue(mine.deleteThread(ann.id, typo, "ctx").isSuccess())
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
