package com.peltaza.app.feature.streams

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.trackingModule
import com.peltaza.app.feature.streams.data.StreamsRepository
import com.peltaza.app.feature.streams.data.StreamsRepositoryImpl
import com.peltaza.app.feature.streams.remote.LiveStreamApi
import com.peltaza.app.stubs.backend.BackendState
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.TestBackend
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit

/**
 * The stream part over the backend stand-in, with a signed-in owner: tracking as trackingModule
 * builds it, the main host's Retrofit carrying the owner's token (as the app's AuthInterceptor
 * does), and the stream definitions of liveStreamModule that compile while its gifts pieces wait
 * for the gifts part (LiveStreamApi, StreamsRepository, written as that module writes them).
 */
object StreamTestApp {
    lateinit var owner: UserRecord

    val state: BackendState get() = TestBackend.state

    private val streamBindings = module {
        factory<StreamsRepository> { StreamsRepositoryImpl(get()) }
        single<LiveStreamApi> { get<Retrofit>(BaseRetrofit).create(LiveStreamApi::class.java) }
    }

    fun start(vararg partModules: Module) {
        TestBackend.start()
        owner = TestBackend.newUser { name = "Owner"; gender = 1 }
        val token = TestBackend.signIn(owner)
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(trackingModule, streamBindings, *partModules, TestBackend.hosts(TestBackend.trackingDatabase(), { token }))
        }
    }

    fun stop() {
        stopKoin()
        TestBackend.stop()
    }

    /** A streamer added to the stand-in's state, with a photo in the AvatarResponse form. */
    fun newStreamer(name: String): UserRecord = TestBackend.newUser { this.name = name; gender = 2; photos.add(TestBackend.photo(id)) }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    fun waitFor(condition: () -> Boolean) = TestBackend.waitFor(done = condition)
}
