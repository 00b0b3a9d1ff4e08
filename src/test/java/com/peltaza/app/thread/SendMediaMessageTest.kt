package com.peltaza.app.thread

import com.peltaza.app.data.model.pojo.thread.Gif
import com.peltaza.app.data.model.pojo.user.Image
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job #40: send an uploaded photo and a GIF in a thread; the other side reads each attachment. */
@RunWith(RobolectricTestRunner::class)
class SendMediaMessageTest {

    @Before
    fun setUp() = ThreadTestApp.start()

    @After
    fun tearDown() = ThreadTestApp.stop()

    @Test
    fun attachmentsReachTheOtherSide() = runBlocking {
        val ann = ThreadTestApp.other
        val repository = ThreadTestApp.ownerRepository()
        val photoId = ThreadTestApp.uploadedPhoto(ThreadTestApp.owner, 77)

        val photo = repository.sendImage(ann.id, photoId.toString(), "ctx")
        assertEquals(photoId, (photo.get().thread!!.attach as Image).id)
        assertTrue(repository.sendGif(ann.id, "cat-gif", "ctx").isSuccess())
        // A photo the sender never uploaded is refused.
        assertTrue(repository.sendImage(ann.id, "12345", "ctx").isFailure())

        val threads = ThreadTestApp.repositoryOf(ann).loadThreads(ThreadTestApp.owner.id, "ctx").get().threads!!
        assertEquals(listOf(2, 3), threads.map { it.type })
        assertEquals("cat-gif", (threads[0].attach as Gif).id)
        assertEquals("https://i.sample.example/77-b.jpg", (threads[1].attach as Image).urlB)
    }
}
