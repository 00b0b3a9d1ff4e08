package com.peltaza.app.thread

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.realtime.SocketConnectionHandler
import com.peltaza.app.data.model.pojo.thread.Thread as ThreadMessage
import com.peltaza.app.data.service.SocketConnection
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadApiService
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.MessageRecord
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * Realtime: with the thread screen open (Bob's conversation tapped in the messages
 * tab), the socket the app's start connected (socketModule's SocketIoConnection, "init" carrying the
 * owner's chat salt) brings Bob's new message into the list, and his deletion takes it out again; Ann's own
 * text, sent from the screen, is listed once, and so is Bob's next message after the server ended her socket's
 * session and the app connected again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class ThreadRealtimeTest {
    private val started = StartedApp { name = "Ann"; gender = 2 }
    private val app = started.app
    private var screen: ActivityController<ThreadActivity>? = null

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        started.close()
    }

    @Test
    fun bobsMessageArrivesAndLeavesOverTheSocket() {
        val bob = TestBackend.newUser { name = "Bob"; gender = 1 }
        val bobsPhone = TestBackend.signIn(bob).let { token -> TestBackend.retrofit(TestBackend.APP_HOST, { token }).create(ThreadApiService::class.java) }
        TestBackend.state { messages.add(MessageRecord(1_000, bob.id, app.owner.id, 1, "Hi Ann", null, null)) }
        screen = Robolectric.buildActivity(ThreadActivity::class.java, started.thread("Bob")).setup()
        // Bob writes once the screen has settled.
        val thread = started.loaded(screen!!.get())

        // Ann's text, sent from this screen, is listed once: its own row (the socket brings it to her other devices only).
        thread.mInput.setText("Hi Bob")
        app.tap(thread.findViewById(R.id.send))
        app.waitFor { TestBackend.state { messages.any { it.senderId == app.owner.id && it.text == "Hi Bob" } } }
        val sent = runBlocking { bobsPhone.sendThread(app.owner.id, "Are you there?", "ctx", 1, "thread") }
        // Bob's message comes after hers on the same socket: once it shows, anything pushed for hers has come too.
        app.waitFor { shows(thread, "Are you there?") }
        assertEquals(1, thread.mThreadPresenter.currentThreads.count { it is ThreadMessage && it.message == "Hi Bob" })
        runBlocking { bobsPhone.deleteThread(app.owner.id, sent.thread!!.ts, "ctx") }
        app.waitFor { !shows(thread, "Are you there?") }

        // The server ends her socket's session; the app connects again (SocketConnectionHandler.connect, as at its start and
        // each time it comes to the front), and Bob's next message is listed once.
        val socket = BackendStandIn.server!!.socket!!
        val connection = GlobalContext.get().get<SocketConnection>()
        socket.disconnect(app.owner.id)
        app.waitFor { !connection.isConnected() }
        GlobalContext.get().get<SocketConnectionHandler>().connect()
        app.waitFor { app.owner.id in socket.onlineUsers() }
        runBlocking { bobsPhone.sendThread(app.owner.id, "Still there?", "ctx", 1, "thread") }
        app.waitFor { shows(thread, "Still there?") }
        app.settle()
        assertEquals(1, thread.mThreadPresenter.currentThreads.count { it is ThreadMessage && it.message == "Still there?" })
        // Her socket said who she is once on each connection: at the start and now.
        assertEquals(2, socket.received.count { it.event == "init" && it.userId == app.owner.id })
    }

    /** Whether the list, laid out as on a phone's screen, shows the text. */
    private fun shows(thread: ThreadActivity, text: String): Boolean {
        val list = thread.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        fun View.has(): Boolean = this is TextView && this.text.toString() == text || this is ViewGroup && (0 until childCount).any { getChildAt(it).has() }
        return list.has()
    }
}
