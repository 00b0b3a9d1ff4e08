package com.peltaza.app.thread

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.realtime.SocketConnectionHandler
import com.peltaza.app.data.service.SocketConnection
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.di.koin.SocketConnectionHandlerImplFactory
import com.peltaza.app.presentation.di.koin.SocketIoConnectionFactory
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadApiService
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * Realtime under jobs #39-#42: with the thread screen open, the app's socket (socketModule's
 * SocketIoConnection, connected by SocketConnectionHandlerImpl as when the app comes to the foreground,
 * "init" carrying the owner's chat salt) brings Bob's new message into the list, and his deletion takes
 * it out again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class ThreadRealtimeTest {
    private val app = SignedInApp { name = "Ann"; gender = 2 }
    private var screen: ActivityController<ThreadActivity>? = null
    private var handler: SocketConnectionHandler? = null

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        handler?.disconnect() // as ProcessLifecycleOwner's ON_STOP
        app.close()
    }

    @Test
    fun bobsMessageArrivesAndLeavesOverTheSocket() {
        val bob = TestBackend.newUser { name = "Bob"; gender = 1 }
        val bobsPhone = TestBackend.signIn(bob).let { token -> TestBackend.retrofit(TestBackend.APP_HOST, { token }).create(ThreadApiService::class.java) }
        val koin = GlobalContext.get()
        // The owner refreshed as after the start (the chat salt kept). The app's start built socketModule's
        // singles before the stand-in was up (a test's order only), so they are built again as at the next
        // start; the Application connects the handler when the app comes to the foreground (ON_START, which
        // Robolectric does not send: no androidx.startup provider runs), so that call is made here.
        runBlocking { koin.get<OwnerUserRepository>().updateUser() }
        loadKoinModules(module {
            single<SocketConnection>(definition = SocketIoConnectionFactory)
            single<SocketConnectionHandler>(definition = SocketConnectionHandlerImplFactory)
        })
        handler = koin.get<SocketConnectionHandler>().also { it.connect() }

        screen = Robolectric.buildActivity(ThreadActivity::class.java, Intent().putExtra("user", bob.id)).setup()
        val thread = screen!!.get()
        // Bob writes once the screen has settled: both of its loads asked for (onCreate's, and attachView's
        // with its photo limit observer, which loads again if the first has ended) and the last one shown.
        // A load rebuilds the list, so a page read before his message but shown after it would drop the
        // message (first commit: ProceedFetchedDataLambda).
        val presenter = thread.mThreadPresenter
        app.waitFor {
            app.owner.id in BackendStandIn.server!!.socket!!.onlineUsers() && presenter.photoLimitObserver != null &&
                presenter.apiJob?.isActive != true && thread.mProgressBar.visibility != View.VISIBLE
        }

        val sent = runBlocking { bobsPhone.sendThread(app.owner.id, "Are you there?", "ctx", 1, "thread") }
        app.waitFor { shows(thread, "Are you there?") }
        runBlocking { bobsPhone.deleteThread(app.owner.id, sent.thread!!.ts, "ctx") }
        app.waitFor { !shows(thread, "Are you there?") }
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
