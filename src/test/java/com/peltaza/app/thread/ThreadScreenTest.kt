package com.peltaza.app.thread

import android.content.Intent
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * Job #39 through the thread screen as the app starts it (its Application and Koin, ThreadPresenter
 * from threadModule): ThreadActivity opened for Bob shows his name; typed texts reach the server
 * addressed to him, and an empty input sends nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class ThreadScreenTest {
    private val app = SignedInApp { name = "Ann"; gender = 2 }
    private var screen: ActivityController<ThreadActivity>? = null

    /** The screen is closed as a user leaves it, so its socket collector ends with it. */
    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        app.close()
    }

    @Test
    fun typedTextsAreSentToTheOtherSide() {
        val bob = TestBackend.newUser { name = "Bob"; gender = 1 }
        screen = Robolectric.buildActivity(ThreadActivity::class.java, Intent().putExtra("user", bob.id)).setup()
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
