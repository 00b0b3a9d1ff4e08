package com.peltaza.app.regflow

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.room.Room
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.MediaRetrofit
import com.peltaza.app.common.TrackRetrofit
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.tracking.data.TrackingEventDao
import com.peltaza.app.common.trackingModule
import com.peltaza.app.database.tracking.TrackingEventDatabase
import com.peltaza.app.presentation.di.koin.BackendHostInterceptor
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.UserRecord
import java.time.Duration
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * What the P08 job tests share while the app's start (P01: network client with the signed-in
 * user's token, tracking database) is not in the build: the backend stand-in with one signed-in
 * user, and Koin started with the part's own modules over Retrofit clients pointed at it.
 */
class P08Backend(vararg partModules: Module, extra: Module = module { }) {
    val app: Application = RuntimeEnvironment.getApplication()
    val user: UserRecord
    private val db = Room.inMemoryDatabaseBuilder(app, TrackingEventDatabase::class.java).allowMainThreadQueries().build()

    init {
        BackendStandIn.start()
        val state = BackendStandIn.state
        val token = synchronized(state) {
            state.newUser().also { it.name = "Ann" }.let { u -> state.openSession(u).accessToken }
        }
        user = synchronized(state) { state.users.values.last() }
        // Stands for the app's AuthInterceptor: the signed-in user's token on every request.
        val client = OkHttpClient.Builder()
            .addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }
            .addInterceptor(BackendHostInterceptor())
            .build()
        fun retrofit(url: String) = Retrofit.Builder().baseUrl(url).client(client)
            .addConverterFactory(GsonConverterFactory.create(GsonProvider.gson)).build()
        startKoin {
            androidContext(app)
            modules(listOf(trackingModule, *partModules, extra, module {
                single<Retrofit>(BaseRetrofit) { retrofit("https://app.sample.example/") }
                single<Retrofit>(TrackRetrofit) { retrofit("https://track.sample.example/") }
                single<Retrofit>(MediaRetrofit) { retrofit("https://i.sample.example/") }
                single<TrackingEventDao> { db.trackingEventDao() }
            }))
        }
    }

    fun close() {
        stopKoin()
        db.close()
        BackendStandIn.stop()
    }

    /** Runs the main looper (its clock too) until [done] holds; the app's network calls run meanwhile. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** A user's tap: the app ignores taps closer than a second apart (OnSingleClickListener). */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Reads the stand-in's state under its lock. */
    fun <T> state(read: () -> T): T = synchronized(BackendStandIn.state) { read() }
}
