package com.peltaza.app.thread

import com.peltaza.app.stubs.backend.ApiError
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job #39: send text messages in a thread; the other side loads them, a blank one is refused. */
@RunWith(RobolectricTestRunner::class)
class SendTextMessageTest {

    @Before
    fun setUp() = ThreadTestApp.start()

    @After
    fun tearDown() = ThreadTestApp.stop()

    @Test
    fun textsReachTheOtherSide() = runBlocking {
        val ann = ThreadTestApp.other
        val repository = ThreadTestApp.ownerRepository()

        val first = repository.sendThread(ann.id, "Hi Ann", "ctx-1")
        assertTrue(first.isSuccess())
        assertEquals("Hi Ann", first.get().thread!!.message)
        assertTrue(first.get().thread!!.isOut)
        assertTrue(repository.sendThread(ann.id, "How are you?", "ctx-1").isSuccess())
        // A blank message is refused with the server's validation error.
        val blank = repository.sendThread(ann.id, "   ", "ctx-1")
        assertTrue(blank.isFailure())
        assertEquals(ApiError.VALIDATION, blank.errorResponse().error?.code)
        assertTrue(blank.errorResponse().error?.detailMessage!!.contains("Write a message"))

        val annSees = ThreadTestApp.repositoryOf(ann).loadThreads(ThreadTestApp.owner.id, "ctx-2").get()
        assertEquals(listOf("How are you?", "Hi Ann"), annSees.threads!!.map { it.message })
        assertTrue(annSees.threads!!.none { it.isOut })
        val ownerSees = repository.loadThreads(ann.id, "ctx-3").get()
        assertTrue(ownerSees.threads!!.all { it.isOut })
    }
}
