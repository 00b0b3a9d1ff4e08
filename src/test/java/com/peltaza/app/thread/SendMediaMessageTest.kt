package com.peltaza.app.thread

import com.peltaza.app.common.parsing.GsonProvider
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

/** Job #40: send a photo and a GIF in a thread; the other side reads each attachment. */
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
        val gson = GsonProvider.gson

        val photo = Image("https://i.sample.example/7-b.jpg")
        assertTrue(repository.sendImage(ann.id, gson.toJson(photo), "ctx").isSuccess())
        val gif = Gif().apply { this.gif = "https://gif.example/cat.gif"; img = "https://gif.example/cat.png"; width = 200; height = 100 }
        assertTrue(repository.sendGif(ann.id, gson.toJson(gif), "ctx").isSuccess())
        // An attachment the server cannot read is refused.
        assertTrue(repository.sendImage(ann.id, "not json", "ctx").isFailure())

        val threads = ThreadTestApp.repositoryOf(ann).loadThreads(ThreadTestApp.owner.id, "ctx").get().threads!!
        assertEquals(listOf(2, 3), threads.map { it.type })
        assertEquals(2f, (threads[0].getAttach() as Gif).aspect)
        assertEquals(photo.urlB, (threads[1].getAttach() as Image).urlB)
    }
}
