// Stand-in for the app's server, which cannot be had: a small HTTP server on the loopback address
// and a free port, keeping its state in memory and computing each answer from the requests it got.
// The app reaches it through the setting peltaza.backend.url (a system property), which start()
// sets and the app's BackendHostInterceptor reads: requests for the app's placeholder hosts then
// come here, with the host they named kept in the Host header.
package com.peltaza.app.stubs.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

typealias Handler = (Call) -> Any?

/** Endpoints by host, method and path; each part's file adds its own. */
class Routes {
    private val handlers = HashMap<String, Handler>()

    fun get(service: Service, path: String, handler: Handler) = add(service, "GET", path, handler)
    fun post(service: Service, path: String, handler: Handler) = add(service, "POST", path, handler)
    fun delete(service: Service, path: String, handler: Handler) = add(service, "DELETE", path, handler)

    fun add(service: Service, method: String, path: String, handler: Handler) {
        handlers["$service $method ${path.trim('/')}"] = handler
    }

    /** The handler of the call's path, else the one its host takes every path of ("*") with. */
    fun find(call: Call): Handler? = handlers["${call.service} ${call.method} ${call.path}"] ?: handlers["${call.service} ${call.method} *"]
}

class BackendServer(val state: BackendState = BackendState()) {
    private val gson: Gson = GsonBuilder().create()
    private val routes = Routes()
    private val bans = BanEndpoints(state)
    private lateinit var server: HttpServer
    private lateinit var executor: ExecutorService

    /** "http://<loopback>:<port>/" once started. */
    lateinit var baseUrl: String
        private set

    /** Where warmup tells the app to open its socket; the stand-in's own address unless set. */
    var websocketUrl: String? = null

    /** The socket.io stand-in, started with the server; warmup hands out its URL. */
    var socket: SocketIoStandIn? = null
        private set

    /** The owner's profile editor and photos; its moderation decisions ([EditProfileEndpoints.declinePhoto]) reach the app by the socket. */
    val editProfile = EditProfileEndpoints(state) { socket }

    init {
        AuthEndpoints(state).register(routes)
        StartupEndpoints(this).register(routes)
        TrackEndpoints(state).register(routes)
        RegflowEndpoints(state).register(routes)
        FillingEndpoints(state).register(routes)
        OnboardingEndpoints(state).register(routes)
        KashaEndpoints(state).register(routes)
        SignInEndpoints(state).register(routes)
        StreamEndpoints(state) { socket }.register(routes)
        MeEndpoints(state).register(routes)
        val experiences = ExperienceEndpoints(state).also { it.register(routes) }
        ProfileEndpoints(state, experiences).register(routes)
        CommunityEndpoints(state).register(routes)
        GroupChatEndpoints(state).register(routes)
        VideoCallEndpoints(state) { socket }.register(routes)
        editProfile.register(routes)
        BillingEndpoints(state).register(routes)
        ProfileInterestsEndpoints(state).register(routes)
        ProfileCompletionEndpoints(state).register(routes)
        NotificationCenterEndpoints(state).register(routes)
        CenterEndpoints(state).register(routes)
        DialogsEndpoints(state).register(routes)
        val threads = ThreadEndpoints(state) { socket }.also { it.register(routes) }
        FinderEndpoints(state, experiences) { socket }.register(routes)
        val likes = LikesEndpoints(state) { socket }.also { it.register(routes) }
        GiftsEndpoints(state, threads).register(routes)
        PromoEndpoints(state).register(routes)
        FeedEndpoints(state, experiences).register(routes)
        ProfileAnswersEndpoints(state, likes, threads).register(routes)
        LiveCoverEndpoints(state).register(routes)
        RouletteEndpoints(state) { socket }.register(routes)
        StreamCenterEndpoints(state) { socket }.register(routes)
        LiveConnectEndpoints(state) { socket }.register(routes)
        FacebookGraphEndpoints(state).register(routes)
        GifEndpoints(state).register(routes)
    }

    fun start(): String {
        val loopback = InetAddress.getLoopbackAddress()
        server = HttpServer.create(InetSocketAddress(loopback, 0), 0)
        executor = Executors.newCachedThreadPool { runnable ->
            Thread(runnable, "backend-stand-in").apply { isDaemon = true }
        }
        server.executor = executor
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
        baseUrl = "http://${loopback.hostAddress}:${server.address.port}/"
        state.baseUrl = baseUrl
        socket = SocketIoStandIn(state).also { websocketUrl = it.start() }
        return baseUrl
    }

    fun stop() {
        server.stop(0)
        socket?.stop()
        executor.shutdownNow()
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val call = Call(exchange)
            val handler = routes.find(call)
            val refused = synchronized(state) { bans.refusal(call) }
            if (refused != null) {
                refused
            } else if (handler == null) {
                Reply.error(404, 404, "No endpoint ${call.method} ${call.path} on ${call.service}")
            } else {
                when (val result = synchronized(state) { handler(call) }) {
                    is Reply -> result
                    else -> Reply.ok(result)
                }
            }
        } catch (e: ApiError) {
            Reply.ok(Reply.errorBody(e.code, e.message ?: "Error", e.details))
        } catch (e: Unauthorized) {
            Reply.error(401, 401, "Unauthorized")
        } catch (e: Throwable) {
            Reply.error(500, 500, e.toString())
        }
        // Bytes (a photo) go as they are; everything else as JSON.
        val bytes = reply.body as? ByteArray ?: gson.toJson(reply.body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", if (reply.body is ByteArray) "application/octet-stream" else "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

/** What tests and the program's start command call. */
object BackendStandIn {
    /** The setting the app reads in BackendHostInterceptor. */
    const val SETTING = "peltaza.backend.url"

    /** The setting the app reads in SocketIoConnectionFactory: where its placeholder socket host goes. */
    const val SOCKET_SETTING = "peltaza.socket.url"

    @Volatile
    var server: BackendServer? = null
        private set

    val state: BackendState get() = checkNotNull(server) { "Backend stand-in not started" }.state

    /** Starts the stand-in (once), points the app at it and returns its base URL. */
    @JvmStatic
    @Synchronized
    fun start(): String {
        server?.let { return it.baseUrl }
        val started = BackendServer()
        val url = started.start()
        server = started
        System.setProperty(SETTING, url)
        started.socket?.let { System.setProperty(SOCKET_SETTING, it.url) }
        return url
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop()
        server = null
        System.clearProperty(SETTING)
        System.clearProperty(SOCKET_SETTING)
    }

    @JvmStatic
    fun main(args: Array<String>) {
        println("Backend stand-in at ${start()}")
        Thread.currentThread().join()
    }
}
