/*
 * Keeps one socket.io client for connectionUrl, opening it and handing each incoming message to
 * onMessageListener. connect() attaches lifecycle and message listeners once per client and sends
 * an "init" payload built from stored owner data when the connection comes up, reporting state to
 * SocketNotifier.channel. disconnect() sends "collapse", closes and drops the client, and sets
 * wasDestroyed so the next connect() builds a new client and registers listeners on it again.
 */
package com.peltaza.app.data.service

import android.content.Context
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.utils.addChuck
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.socket.SocketNotifier
import io.socket.client.IO
import io.socket.client.Socket
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import java.util.Objects

class SocketIoConnection(appContext: Context, connectionUrl: String) : SocketConnection(connectionUrl) {
    /**
     * Null after disconnect() until connect() replaces it; every use goes through ?. for that
     * reason.
     */
    var socketClient: Socket? = null
    var wasDestroyed = false

    /**
     * Lazy so every client built here, in init and after a disconnect, shares one Options and one
     * OkHttp call factory; forceNew asks for a new manager per IO.socket call rather than a cached
     * one.
     */
    private val options: IO.Options by lazy {
        IO.Options().apply {
            transports = arrayOf("websocket")
            forceNew = true

            val okHttpClientBuilder = OkHttpClient.Builder()
            val loggingInterceptor = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            }
            okHttpClientBuilder.addInterceptor(loggingInterceptor)
            callFactory = okHttpClientBuilder.addChuck(appContext).build()
        }
    }

    init {
        // Only builds the client; nothing connects until connect() calls open().
        socketClient = IO.socket(connectionUrl, options)
    }

    override fun connect() {
        // After disconnect() the client is null, so a new one is built; it has no listeners yet,
        // so it goes to the branch below that registers them.
        if (wasDestroyed) {
            socketClient = IO.socket(connectionUrl, options)
            wasDestroyed = false
        }
        if (!isConnected() && socketClient?.hasListeners(Socket.EVENT_MESSAGE) == true) {
            // This socket has its listeners from its first connect() (one the server disconnected, or
            // one still connecting): it is only opened again, or each event would come twice.
            socketClient?.open()
        } else if (!isConnected()) {
            socketClient?.on(Socket.EVENT_CONNECT) {
                Timber.d("connect")
                // The init payload is emitted first on every (re)connect, since the server learns
                // the user from it.
                socketClient?.emit("init", getInitParams())
                SocketNotifier.channel.tryEmit(SocketNotifier.NodeEvent.ConnectionState.CONNECTED)
            }?.on(Socket.EVENT_CONNECT_ERROR) { message ->
                message.forEach {
                    if (it is Exception) {
                        AnalyticsLogger.logException(it)
                    }
                }
                Timber.d("connect_error")
            }?.on(Socket.EVENT_DISCONNECT) {
                Timber.d("disconnect")
                SocketNotifier.channel.tryEmit(SocketNotifier.NodeEvent.ConnectionState.DISCONNECTED)
            }?.on(Socket.EVENT_ERROR) { message ->
                message.forEach {
                    if (it is Exception) {
                        AnalyticsLogger.logException(it)
                    }
                }
                Timber.d("error")
            }?.on(Socket.EVENT_CONNECT_TIMEOUT) {
                Timber.d("connect_timeout")
            }
            socketClient?.on(Socket.EVENT_MESSAGE) {
                it.forEach { message ->
                    Timber.d(message.toString())
                    when (message) {
                        is JSONObject -> Objects.requireNonNull<SocketConnection.OnMessageListener>(onMessageListener, "OnMessageListener might not be null!").onMessage(
                            message,
                        )
                        is JSONArray -> {
                            Objects.requireNonNull<SocketConnection.OnMessageListener>(onMessageListener, "OnMessageListener might not be null!").onMessage(
                                message,
                            )
                        }
                        is String -> {
                            Objects.requireNonNull<SocketConnection.OnMessageListener>(onMessageListener, "OnMessageListener might not be null!").onMessage(
                                message,
                            )
                        }
                    }
                }
            }
            socketClient?.open()
        } else {
            Timber.i("SocketClient have already connected")
        }
    }
    override fun disconnect() {
        if (isConnected()) {
            // Sent before close() because publish() emits only while connected.
            publish("collapse", getInitParams())
            socketClient?.close()
            socketClient = null
            wasDestroyed = true
        } else {
            Timber.i("SocketClient have already closed")
        }
    }

    fun getInitParams(): String {
        val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
        // -1 means no owner id is stored, so "{}" is sent and no user is identified.
        if (ownerId == -1L) return "{}"
        // A missing salt becomes an empty key rather than leaving the field out.
        val salt = OwnerPrefs.sharedPreferences.getString("chatSalt", null) ?: ""
        return mapOf(
            "key" to salt,
            "connectionId" to randomId,
            "userId" to ownerId,
            "device" to "android",
            "version" to "1.1.9",
        ).toJson().also {
            Timber.d(it)
        }
    }

    /**
     * A null client counts as not connected.
     */
    override fun isConnected() = socketClient?.connected() ?: false

    /**
     * Events sent while not connected are dropped, not queued.
     */
    override fun publish(event: String, data: String) {
        if (isConnected()) {
            Timber.d(event + data)
            socketClient?.emit(event, data)
        }
    }
}
