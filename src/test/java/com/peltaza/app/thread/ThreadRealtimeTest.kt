package com.peltaza.app.thread

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.data.service.SocketConnection
import com.peltaza.app.domain.warmup.WarmupProvider
import com.peltaza.app.socket.SocketNotifier
import com.peltaza.app.stubs.backend.BackendStandIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import java.util.Collections

/**
 * Realtime under jobs #39-#42: the app's socket.io connection (SocketIoConnectionFactory with the
 * warmup's websocketUrl, SocketIoConnection sending "init" with the owner's chat salt) brings the
 * other side's new message, read status and deletion into SocketNotifier's raw events, which the
 * thread screen collects. The listener the app sets, SocketConnectionHandlerImpl, is tested with the
 * in-app notifications (InAppNotificationTest); here its forwarding to SocketNotifier is done the same way.
 */
@RunWith(RobolectricTestRunner::class)
class ThreadRealtimeTest {

    @Before
    fun setUp() = ThreadTestApp.start()

    @After
    fun tearDown() = ThreadTestApp.stop()

    @Test
    fun messagesReadsAndDeletionsArriveOverTheSocket() = runBlocking {
        val owner = ThreadTestApp.owner
        val ann = ThreadTestApp.other
        val koin = GlobalContext.get()
        ThreadTestApp.refreshOwner()
        // The warmup answer, kept as the splash screen keeps it, names the socket URL.
        WarmupProvider.cachedWarmup = koin.get<Retrofit>(BaseRetrofit).create(ApiService::class.java).warmup.execute().body()
        val socket = BackendStandIn.server!!.socket!!
        val events = Collections.synchronizedList(ArrayList<JSONObject>())
        val collector = launch(Dispatchers.IO) { SocketNotifier.listenRawEvents().collect { events.add(it.rawJson) } }
        val connection = koin.get<SocketConnection>()
        connection.onMessageListener = object : SocketConnection.OnMessageListener {
            override fun onMessage(message: String) = onMessage(JSONObject(message))
            override fun onMessage(message: JSONObject) = onMessage(JSONArray().put(message))
            override fun onMessage(message: JSONArray) = runBlocking { SocketNotifier.onSafetyReceive(message, owner.id) }
        }

        // A wrong chat salt: the server does not take the connection as the owner's.
        val salt = OwnerPrefs.sharedPreferences.getString("chatSalt", null)
        OwnerPrefs.sharedPreferences.edit().putString("chatSalt", "wrong").commit()
        connection.connect()
        await { socket.received.any { it.event == "init" } }
        assertFalse(owner.id in socket.onlineUsers())
        connection.disconnect()

        OwnerPrefs.sharedPreferences.edit().putString("chatSalt", salt).commit()
        connection.connect()
        await { owner.id in socket.onlineUsers() }

        val hers = ThreadTestApp.repositoryOf(ann)
        val mine = ThreadTestApp.ownerRepository()
        // Raw events hold one at a time (SocketNotifier drops what a busy collector cannot take),
        // so each step waits for its event as a conversation would.
        hers.sendThread(owner.id, "Are you there?", "ctx")
        val incoming = awaitEvent(events) { it.optString("m") == "Are you there?" }
        assertEquals("1", incoming.getString("type"))
        assertEquals(ann.id, incoming.getLong("s"))
        mine.sendThread(ann.id, "Yes!", "ctx")
        // The owner's own message comes back as sent by the owner to Ann.
        assertEquals(ann.id, awaitEvent(events) { it.optString("m") == "Yes!" }.getLong("r"))
        hers.sendWasRead(owner.id, "ctx")
        assertEquals(ann.id, awaitEvent(events) { it.optString("type") == "was_read" }.getLong("s"))
        val oops = hers.sendThread(owner.id, "Oops", "ctx").get().thread!!.ts
        awaitEvent(events) { it.optString("m") == "Oops" }
        hers.deleteThread(owner.id, oops, "ctx")
        assertEquals(oops, awaitEvent(events) { it.optString("type") == "was_deleted" }.getLong("mid"))

        connection.disconnect()
        await { socket.received.any { it.event == "collapse" && it.userId == owner.id } }
        collector.cancel()
    }

    private fun awaitEvent(events: List<JSONObject>, match: (JSONObject) -> Boolean): JSONObject {
        await { synchronized(events) { events.any(match) } }
        return synchronized(events) { events.first(match) }
    }

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
