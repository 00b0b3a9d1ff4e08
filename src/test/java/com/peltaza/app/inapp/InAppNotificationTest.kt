package com.peltaza.app.inapp

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.realtime.SocketConnectionHandler
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.domain.warmup.WarmupProvider
import com.peltaza.app.presentation.di.koin.InAppNotificationCenterDefinition
import com.peltaza.app.presentation.di.koin.SocketConnectionHandlerImplFactory
import com.peltaza.app.presentation.di.koin.VideoCallInAppHelperDefinition
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.thread.ThreadTestApp
import com.peltaza.app.videocall.VideoCallInAppHelper
import com.peltaza.app.videocall.VideoCallTrackHelperFactory
import com.peltaza.app.videocall.data.VideoCallTrackHelper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit

/**
 * Job #68: a new message arriving over the socket shows as an in-app notification. The app's
 * SocketConnectionHandlerImpl (socketModule) hands socket messages to InAppNotificationCenter
 * (bound as Koin.kt binds it), which shows the card in the screen BaseActivity gave it; a message
 * from the user whose chat is open is not shown.
 */
@RunWith(RobolectricTestRunner::class)
class InAppNotificationTest {

    @Before
    fun setUp() {
        ThreadTestApp.start()
        loadKoinModules(module {
            factory<VideoCallTrackHelper>(definition = VideoCallTrackHelperFactory)
            single<VideoCallInAppHelper>(definition = VideoCallInAppHelperDefinition)
            single<InAppNotificationCenter>(definition = InAppNotificationCenterDefinition)
            single<SocketConnectionHandler>(createdAtStart = false, definition = SocketConnectionHandlerImplFactory)
        })
    }

    @After
    fun tearDown() = ThreadTestApp.stop()

    @Test
    fun newMessageShowsAsInAppNotification() = runBlocking {
        val koin = GlobalContext.get()
        val owner = ThreadTestApp.owner
        val ann = ThreadTestApp.other
        ThreadTestApp.uploadedPhoto(ann, 7)
        ThreadTestApp.refreshOwner()
        WarmupProvider.cachedWarmup = koin.get<Retrofit>(BaseRetrofit).create(ApiService::class.java).warmup.execute().body()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val center = koin.get<InAppNotificationCenter>()
        center.setContainer(content)
        // The owner is in Ann's chat: her messages are not shown as pop-ups there.
        koin.get<PreferencesHelper>().sharedPreferences.edit().putLong("last_chat_user_id", ann.id).commit()
        center.setTarget(InAppNotificationCenter.TargetInfo().apply { targetName = "ThreadActivity" })
        val socket = BackendStandIn.server!!.socket!!
        koin.get<SocketConnectionHandler>().connect()
        await { owner.id in socket.onlineUsers() }
        val hers = ThreadTestApp.repositoryOf(ann)
        hers.sendThread(owner.id, "In the chat", "ctx")
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, content.childCount)

        // Back on the main screen her next message shows with her name and text.
        center.setTarget(InAppNotificationCenter.TargetInfo().apply { targetName = "MainActivity" })
        hers.sendThread(owner.id, "Are you there?", "ctx")
        await { shadowOf(Looper.getMainLooper()).idle(); content.childCount == 1 }
        val texts = texts(content)
        assertEquals(true, texts.any { "Ann" in it })
        assertEquals(true, "Are you there?" in texts)
        koin.get<SocketConnectionHandler>().disconnect()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> view.children.flatMap { texts(it) }.toList()
        else -> emptyList()
    }

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
