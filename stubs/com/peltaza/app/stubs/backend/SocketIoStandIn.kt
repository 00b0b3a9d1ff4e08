// Stand-in for the app's socket.io server, which cannot be had: the realtime channel the app's
// SocketIoConnection (io.socket socket.io-client 1.0.x) opens, on loopback and a free port. It speaks
// Engine.IO protocol 3 over WebSocket only (the app turns polling off) and Socket.IO packets inside
// it: open, ping/pong, namespace connect, events with acks, close. The WebSocket side is the served
// Java-WebSocket package. A connection belongs to a user once its "init" event carries the user's
// id and chat salt; the server's pushes reach every connection of that user as "message" events,
// and a "publish" event (typing, recording) is passed on to the user it names.
package com.peltaza.app.stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** An event a client sent, as received: who (once known), which event and its arguments. */
class SocketEvent(val userId: Long?, val event: String, val args: List<JsonElement>)

class SocketIoStandIn(private val state: BackendState) {
    private val gson = Gson()

    /** One open connection: its Engine.IO session id and, after a valid "init", its user. */
    private class Client(val sid: String) {
        @Volatile var userId: Long? = null
        @Volatile var connectionId: String? = null
    }

    private val clients = ConcurrentHashMap<WebSocket, Client>()

    /** Every event clients sent, in order. */
    val received = CopyOnWriteArrayList<SocketEvent>()

    private val started = CountDownLatch(1)

    private val server = object : WebSocketServer(InetSocketAddress(InetAddress.getLoopbackAddress(), 0)) {
        override fun onStart() = started.countDown()

        override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
            val query = handshake.resourceDescriptor.substringAfter('?', "")
                .split('&').associate { it.substringBefore('=') to it.substringAfter('=', "") }
            if (!handshake.resourceDescriptor.startsWith(PATH) || query["EIO"] != "3" || query["transport"] != "websocket") {
                conn.close(1002, "Engine.IO 3 over websocket at $PATH only")
                return
            }
            val client = Client(BackendState.randomToken(10))
            clients[conn] = client
            conn.send("0" + gson.toJson(mapOf(
                "sid" to client.sid, "upgrades" to emptyList<String>(),
                "pingInterval" to PING_INTERVAL_MS, "pingTimeout" to PING_TIMEOUT_MS
            )))
            // The default namespace is joined on open; the client waits for this packet.
            conn.send("40")
        }

        override fun onMessage(conn: WebSocket, message: String) {
            val client = clients[conn] ?: return
            when (message.firstOrNull()) {
                '2' -> conn.send("3" + message.substring(1))
                '1' -> conn.close()
                '4' -> onPacket(conn, client, message.substring(1))
            }
        }

        override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {
            clients.remove(conn)
        }

        override fun onError(conn: WebSocket?, ex: Exception) {
            conn?.let { clients.remove(it) }
        }
    }

    /** The URL the warmup answer hands out as websocketUrl, "http://<loopback>:<port>/". */
    lateinit var url: String
        private set

    fun start(): String {
        server.isReuseAddr = true
        server.start()
        check(started.await(10, TimeUnit.SECONDS)) { "Socket stand-in did not start" }
        url = "http://${InetAddress.getLoopbackAddress().hostAddress}:${server.port}/"
        return url
    }

    fun stop() = server.stop(1000)

    /** Users with at least one connection that passed "init". */
    fun onlineUsers(): Set<Long> = clients.values.mapNotNull { it.userId }.toSet()

    /**
     * Sends a payload to every connection of the user as a "message" event, but the one whose "init"
     * carried the connectionId [except]; returns how many got it.
     */
    fun push(userId: Long, payload: Any, except: String? = null): Int {
        val packet = "42" + gson.toJson(listOf("message", payload))
        var sent = 0
        clients.forEach { (conn, client) ->
            if (client.userId == userId && conn.isOpen && (except == null || client.connectionId != except)) {
                conn.send(packet)
                sent++
            }
        }
        return sent
    }

    /** Ends the user's socket.io sessions as a server does (a disconnect packet); the app must connect again. */
    fun disconnect(userId: Long) = clients.forEach { (conn, client) ->
        if (client.userId == userId && conn.isOpen) {
            client.userId = null
            conn.send("41")
        }
    }

    /** A Socket.IO packet: type digit, optional "/nsp,", optional ack id, then JSON. */
    private fun onPacket(conn: WebSocket, client: Client, packet: String) {
        if (packet.isEmpty()) return
        var rest = packet.substring(1)
        var nsp = "/"
        if (rest.startsWith("/")) {
            nsp = rest.substringBefore(',')
            rest = rest.substringAfter(',', "")
        }
        val ackId = rest.takeWhile { it.isDigit() }
        rest = rest.substring(ackId.length)
        when (packet[0]) {
            '0' -> conn.send("40" + if (nsp == "/") "" else "$nsp,")
            '1' -> if (nsp == "/") conn.close()
            '2' -> {
                val array = runCatching { JsonParser.parseString(rest) as JsonArray }.getOrNull() ?: return
                val event = array.firstOrNull()?.takeIf { it.isJsonPrimitive }?.asString ?: return
                val args = array.drop(1)
                onEvent(client, event, args)
                if (ackId.isNotEmpty()) {
                    conn.send("43" + (if (nsp == "/") "" else "$nsp,") + ackId + "[]")
                }
            }
        }
    }

    private fun onEvent(client: Client, event: String, args: List<JsonElement>) {
        val data = args.firstOrNull()?.let(::objectOf)
        when (event) {
            "init" -> if (data != null) {
                // The app sends its init payload as a JSON string; "{}" (no owner) ties nothing.
                val userId = data.get("userId")?.asLong
                val key = data.get("key")?.asString
                val user = synchronized(state) { userId?.let { state.users[it] } }
                if (user != null && key == user.chatSalt) {
                    client.userId = user.id
                    client.connectionId = data.get("connectionId")?.asString
                    synchronized(state) { user.lastSeen = state.now() }
                }
            }
            "publish" -> {
                val sender = client.userId
                val receiver = data?.get("r")?.asLong
                // Only a connected user may publish, and only under their own id.
                if (sender != null && receiver != null && data.get("s")?.asLong == sender) {
                    push(receiver, data)
                }
            }
            "collapse" -> client.userId?.let { id -> synchronized(state) { state.users[id]?.lastSeen = state.now() } }
        }
        received.add(SocketEvent(client.userId, event, args))
    }

    /** An argument as an object: the app sends JSON objects as strings. */
    private fun objectOf(element: JsonElement): JsonObject? = when {
        element.isJsonObject -> element.asJsonObject
        element.isJsonPrimitive && element.asJsonPrimitive.isString ->
            runCatching { JsonParser.parseString(element.asString).asJsonObject }.getOrNull()
        else -> null
    }

    companion object {
        const val PATH = "/socket.io/"
        const val PING_INTERVAL_MS = 25_000
        const val PING_TIMEOUT_MS = 60_000
    }
}
