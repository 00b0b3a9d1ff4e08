package com.peltaza.app.thread

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import com.google.gson.Gson
import com.mad.giphy.model.Gif
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.stubs.backend.MessageRecord
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * Job #40 through the thread screen (Bob's conversation tapped in the messages tab): a photo picked among the attach sheet's recent photos is uploaded to
 * the media host and sent as a photo message; a GIF picked in the GIF panel is sent as a GIF message.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class SendMediaMessageTest {
    private val started = StartedApp { name = "Ann"; gender = 2 }
    private val app = started.app
    private var screen: ActivityController<ThreadActivity>? = null

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        started.close()
    }

    @Test
    fun photoAndGifReachTheOtherSide() {
        val bob = TestBackend.newUser { name = "Bob"; gender = 1 }
        TestBackend.state { messages.add(MessageRecord(1_000, bob.id, app.owner.id, 1, "Hi Ann", null, null)) }
        screen = Robolectric.buildActivity(ThreadActivity::class.java, started.thread("Bob")).setup()
        val thread = screen!!.get()
        // The screen shows Bob and its first page has loaded (its progress gone), as before a user picks.
        app.waitFor { thread.mName.text.toString() == "Bob" && thread.mProgressBar.visibility != View.VISIBLE }
        fun sent() = TestBackend.state { messages.filter { it.senderId == app.owner.id && it.receiverId == bob.id }.map { it.type } }

        val photo = File(thread.cacheDir, "beach.jpg").apply {
            outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        thread.recent(Uri.fromFile(photo))
        app.waitFor { sent() == listOf(3) }
        val gif = Gson().fromJson("""{"id": "cat-gif", "images": {"fixed_height": {"url": "https://gif.example/cat.gif", "width": 200, "height": 150},
            "fixed_height_still": {"url": "https://gif.example/cat.jpg", "width": 200, "height": 150}}}""", Gif::class.java)
        thread.mGiphy!!.mCallback!!.onGifSelected(gif)
        app.waitFor { sent() == listOf(3, 2) }
        assertEquals("cat-gif", TestBackend.state { messages.last().attach!!.get("id").asString })
    }
}
