package com.peltaza.app.thread

import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.stubs.backend.MessageRecord
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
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
 * Job #39 through the thread screen as the app starts it (its Application and Koin, ThreadPresenter
 * from threadModule): Bob's conversation tapped in the messages tab opens his thread, which shows his
 * name; typed texts reach the server addressed to him, and an empty input sends nothing.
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
        screen = Robolectric.buildActivity(ThreadActivity::class.java, started.thread("Bob")).setup()
        val thread = screen!!.get()
        app.waitFor { thread.mName.text.toString() == "Bob" }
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
    }
}
