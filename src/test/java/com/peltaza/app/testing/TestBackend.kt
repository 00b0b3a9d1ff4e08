package com.peltaza.app.testing

import android.os.Looper
import com.peltaza.app.auth.AuthManager
import com.peltaza.app.auth.AuthType
import com.peltaza.app.auth.database.AuthDatabase
import androidx.room.Room
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.MediaRetrofit
import com.peltaza.app.common.TrackRetrofit
import com.peltaza.app.common.tracking.data.TrackingEventDao
import com.peltaza.app.database.stream.leaderboard.LeaderBoardDatabase
import com.peltaza.app.database.tracking.TrackingEventDatabase
import com.peltaza.app.common.auth.AuthResponse
import com.peltaza.app.data.model.pojo.auth.AuthInterceptor
import com.peltaza.app.data.remote.converter.PeltazaGsonConverterFactory
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.database.profile.ProfileDatabase
import com.peltaza.app.dialog.db.DialogsDatabase
import com.peltaza.app.domain.warmup.WarmupProvider
import com.peltaza.app.navigation.navigationLiveData
import com.peltaza.app.navigation.MainNavigationEvents
import com.peltaza.app.navigation.UserBanEventBus
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.peltaza.app.data.service.SocketConnection
import com.peltaza.app.data.service.SocketIoConnection
import com.peltaza.app.socket.SocketNotifier
import java.lang.reflect.Modifier
import kotlinx.coroutines.flow.MutableSharedFlow
import com.peltaza.app.presentation.di.koin.BackendHostInterceptor
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.BackendState
import com.peltaza.app.stubs.backend.Session
import com.peltaza.app.stubs.backend.UserRecord
import java.time.Duration
import java.util.concurrent.Executor
import com.peltaza.app.ui.locale.LocaleHelper
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.core.context.GlobalContext
import org.koin.core.module.Module
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * What the tests share: the backend stand-in, users signed in on it, and the app's hosts
 * reached as the app reaches them (BackendHostInterceptor points the placeholder hosts at the
 * stand-in; the signed-in user's token on every request stands for the app's AuthInterceptor).
 */
object TestBackend {
    const val APP_HOST = "https://app.sample.example/"
    const val TRACK_HOST = "https://track.sample.example/"
    const val MEDIA_HOST = "https://i.sample.example/"
    const val AUTH_HOST = "https://auth.sample.example/"

    val state: BackendState get() = BackendStandIn.state

    /** Starts the stand-in. To the app each test is a new process, so its process-wide profiles database and Compose's main dispatcher go. */
    fun start() {
        ProfileDatabase.INSTANCE?.close()
        ProfileDatabase.INSTANCE = null
        ComposeMain.reset()
        BackendStandIn.start()
        newSocketFlows(beforeApp = true)
    }

    /** Stops the stand-in; the test's process ends, and with it its profiles, auth, dialogs and leaderboard databases. */
    fun stop() {
        // What the app keeps process-wide would reach the next test: the warmup (a stopped stand-in's
        // socket URL), an unread navigation event, the socket's event flows (below).
        WarmupProvider.cachedWarmup = null
        navigationLiveData.value = null
        // Its observers too: the event goes to one observer only, and a screen an earlier test left
        // open (its MainActivity still resumed) would take the next test's.
        (LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(navigationLiveData) as Iterable<*>)
            .map { (it as Map.Entry<*, *>).key as Observer<in MainNavigationEvents?> }.forEach { navigationLiveData.removeObserver(it) }
        newSocketFlows()
        BackendStandIn.stop()
        ProfileDatabase.INSTANCE?.close()
        ProfileDatabase.INSTANCE = null
        // The signed-in user's session too (the auth database), or the next test's app would start with it.
        AuthDatabase.INSTANCE?.close()
        AuthDatabase.INSTANCE = null
        // And the messages tab's store, opened anew in the next test's app directory.
        DialogsDatabase.INSTANCE?.close()
        DialogsDatabase.INSTANCE = null
        // And the leaderboards' saved rows.
        LeaderBoardDatabase.INSTANCE?.close()
        LeaderBoardDatabase.INSTANCE = null
    }

    /**
     * The socket's flows of events and of raw messages, and UserBanEventBus's flow of server events, start as a new
     * process has them: no event to replay or waiting to be taken, and none of the last test's collectors. One whose
     * resumption is still queued on the main looper (Robolectric drops the queue) would never take its event, and the
     * flow (no room, or none beyond one event) would then hold back or drop every later one, the next test's pushes
     * too, or hand a ban still waiting to the next test's first screen. Done as a test stops and again as the next
     * starts, before its app: a collector of the stopped app that ends after the first (its slot freed) would leave the
     * flow's count of collectors short, and the next collector to come would then wait for a free slot for ever.
     * [beforeApp]: a flow that this test's app (one started before the test) already collects is left as it is.
     */
    fun newSocketFlows(beforeApp: Boolean = false) {
        val raw = SocketNotifier.javaClass.getDeclaredField("rawJsonChannel").apply { isAccessible = true }.get(SocketNotifier)
        val collectors = Class.forName("kotlinx.coroutines.flow.internal.AbstractSharedFlow").getDeclaredField("nCollectors").apply { isAccessible = true }
        val bans = UserBanEventBus.javaClass.getDeclaredField("serverEventFlow").apply { isAccessible = true }.get(UserBanEventBus)
        for ((flow, fresh) in listOf(SocketNotifier.channel to MutableSharedFlow<Any>(replay = 1), raw to MutableSharedFlow<Any>(extraBufferCapacity = 1),
                bans to MutableSharedFlow<Any?>())) {
            synchronized(flow) {
                if (beforeApp && collectors.getInt(flow) > 0) return@synchronized
                generateSequence<Class<*>>(fresh.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
                    .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isFinal(it.modifiers) }
                    .forEach { it.isAccessible = true; it.set(flow, it.get(fresh)) }
            }
        }
    }

    /**
     * Closes the app's socket, as its process ends, while Koin still holds it: left open, it tries its stopped stand-in's
     * port for ever, and a later test's stand-in that got the same port would take it as that test's owner (its "init"
     * reads the process-wide owner preferences), a second app in the test.
     */
    fun closeAppSocket() {
        (GlobalContext.getOrNull()?.getOrNull<SocketConnection>() as? SocketIoConnection)?.socketClient?.close()
    }

    /** Reads or changes the stand-in's state under its lock. */
    fun <T> state(read: BackendState.() -> T): T = synchronized(state) { state.read() }

    /** A new user of the stand-in, set up by [init]. */
    fun newUser(init: UserRecord.() -> Unit = {}): UserRecord = state { newUser().apply(init) }

    /** Opens a session for the user; its access token. */
    fun signIn(user: UserRecord): String = state { openSession(user).accessToken }

    /** A photo in the AvatarResponse form that the media host stores: the stand-in's art for profile photos. */
    fun photo(id: Long): Map<String, Any> = state { artUrl("photo") }.let { url -> mapOf("id" to id, "type" to 1, "urlS" to url, "urlB" to url, "urlO" to url) }

    /** A client of the stand-in; [token] is read on each request, so a test may switch the signed-in user. */
    fun client(token: () -> String? = { null }): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val bearer = token()
            chain.proceed(if (bearer == null) chain.request() else chain.request().newBuilder().header("Authorization", "Bearer $bearer").build())
        }
        .addInterceptor(BackendHostInterceptor())
        .build()

    fun retrofit(
        baseUrl: String,
        token: () -> String? = { null },
        converter: Converter.Factory = GsonConverterFactory.create(GsonProvider.gson),
        callbacks: Executor? = null,
    ): Retrofit = Retrofit.Builder().baseUrl(baseUrl).client(client(token)).addConverterFactory(converter)
        .apply { callbacks?.let { callbackExecutor(it) } }
        .build()

    /** Tracking's database, in memory, as the app's tracking module would open it for one test. */
    fun trackingDatabase(): TrackingEventDatabase =
        Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), TrackingEventDatabase::class.java).allowMainThreadQueries().build()

    /** The app's hosts under the qualifiers Koin's network module gives them, reached with [token], and tracking's DAO. */
    fun hosts(tracking: TrackingEventDatabase, token: () -> String? = { null }, callbacks: Executor? = null): Module = module {
        single<Retrofit>(BaseRetrofit) { retrofit(APP_HOST, token, callbacks = callbacks) }
        single<Retrofit>(TrackRetrofit) { retrofit(TRACK_HOST, token, callbacks = callbacks) }
        single<Retrofit>(MediaRetrofit) { retrofit(MEDIA_HOST, token, callbacks = callbacks) }
        single<TrackingEventDao> { tracking.trackingEventDao() }
    }

    /**
     * The app's own signed-in network: AuthManager keeps the session, the app's AuthInterceptor adds
     * its token, and the app's converter reads the answers of the main and tracking hosts.
     */
    fun appNetwork(): Module = module {
        single { LocaleHelper(androidApplication()) }
        single { AuthManager(androidApplication(), AuthDatabase.getDatabase(androidApplication()).authDao()) }
        single { OkHttpClient.Builder().addInterceptor(AuthInterceptor(get())).addInterceptor(BackendHostInterceptor()).build() }
        for ((qualifier, host) in listOf(BaseRetrofit to APP_HOST, TrackRetrofit to TRACK_HOST)) {
            factory(qualifier) {
                Retrofit.Builder().baseUrl(host).client(get())
                    .addConverterFactory(PeltazaGsonConverterFactory(GsonProvider.gson, androidApplication(), get())).build()
            }
        }
    }

    /** Signs the user in as the app does over [appNetwork]: the stand-in's session kept by AuthManager. */
    fun signInApp(user: UserRecord): Session = state { openSession(user) }.also { session ->
        runBlocking {
            GlobalContext.get().get<AuthManager>().saveAuth(AuthResponse().apply {
                userId = session.userId; accessToken = session.accessToken; refreshToken = session.refreshToken
            }, AuthType.SIGN_IN)
        }
    }

    /** Runs the main looper, its clock going on by [clockStep], until [done] holds (answers arrive on other threads). */
    fun waitFor(clockStep: Duration = Duration.ZERO, timeoutMs: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(clockStep)
            Thread.sleep(10)
        }
    }
}
