package com.peltaza.app.feature.streams

import android.os.Looper
import androidx.room.Room
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.TrackRetrofit
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.tracking.data.TrackingEventDao
import com.peltaza.app.common.trackingModule
import com.peltaza.app.database.tracking.TrackingEventDatabase
import com.peltaza.app.feature.streams.data.StreamsRepository
import com.peltaza.app.feature.streams.data.StreamsRepositoryImpl
import com.peltaza.app.feature.streams.remote.LiveStreamApi
import com.peltaza.app.presentation.di.koin.BackendHostInterceptor
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.BackendState
import com.peltaza.app.stubs.backend.UserRecord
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
 * The stream part over the backend stand-in, with a signed-in owner: tracking as trackingModule
 * builds it, the main host's Retrofit carrying the owner's token (as the app's AuthInterceptor
 * does), and the stream definitions of liveStreamModule that compile while its gifts pieces wait
 * for the gifts part (LiveStreamApi, StreamsRepository, written as that module writes them).
 */
object StreamTestApp {
    lateinit var owner: UserRecord

    val state: BackendState get() = BackendStandIn.state

    private val streamBindings = module {
        factory<StreamsRepository> { StreamsRepositoryImpl(get()) }
        single<LiveStreamApi> { get<Retrofit>(BaseRetrofit).create(LiveStreamApi::class.java) }
    }

    fun start(vararg partModules: Module) {
        BackendStandIn.start()
        val token = synchronized(state) {
            owner = state.newUser().apply { name = "Owner"; gender = 1 }
            state.openSession(owner).accessToken
        }
        val app = RuntimeEnvironment.getApplication()
        val trackDb = Room.inMemoryDatabaseBuilder(app, TrackingEventDatabase::class.java).allowMainThreadQueries().build()
        val plain = OkHttpClient.Builder().addInterceptor(BackendHostInterceptor()).build()
        val client = plain.newBuilder()
            .addInterceptor { chain -> chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build()) }
            .build()
        startKoin {
            androidContext(app)
            modules(trackingModule, streamBindings, *partModules, module {
                single<Retrofit>(TrackRetrofit) {
                    Retrofit.Builder().baseUrl("https://track.sample.example/").client(plain)
                        .addConverterFactory(GsonConverterFactory.create(GsonProvider.gson)).build()
                }
                single<TrackingEventDao> { trackDb.trackingEventDao() }
                factory<Retrofit>(BaseRetrofit) {
                    Retrofit.Builder().baseUrl("https://app.sample.example/").client(client)
                        .addConverterFactory(GsonConverterFactory.create(GsonProvider.gson)).build()
                }
            })
        }
    }

    fun stop() {
        stopKoin()
        BackendStandIn.stop()
    }

    /** A streamer added to the stand-in's state, with a photo in the AvatarResponse form. */
    fun newStreamer(name: String): UserRecord = synchronized(state) {
        state.newUser().also {
            it.name = name
            it.gender = 2
            it.photos.add(mapOf("id" to it.id, "urlS" to "https://i.sample.example/${it.id}-s.jpg"))
        }
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
