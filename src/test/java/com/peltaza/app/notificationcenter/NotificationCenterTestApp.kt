package com.peltaza.app.notificationcenter

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.room.Room
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.tracking.data.TrackApiService
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.database.tracking.TrackingEventDatabase
import com.peltaza.app.notificationcenter.remote.node.NotificationNodeEvent
import com.peltaza.app.presentation.di.koin.BackendHostInterceptor
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.BackendState
import com.peltaza.app.stubs.backend.UserRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The notification center as the app joins it (notificationCenterModule) over the backend stand-in,
 * with the signed-in owner's token on the main host. The bridge to other parts (profile, thread,
 * main router) is a recording double: its app implementation waits on those parts.
 */
object NotificationCenterTestApp {
    lateinit var owner: UserRecord
    val openedProfiles = ArrayList<Long>()

    val state: BackendState get() = BackendStandIn.state

    private val bridge = object : NotificationCenterBridge {
        override fun openProfile(activity: Activity, profileId: Long) { openedProfiles.add(profileId) }
        override fun openThread(activity: Activity, threadId: Long) = Unit
        override fun stackFragmentToMainRouter(activity: Activity, fragment: Fragment) = Unit
        override fun getDateThreadFormat(timestamp: Long, context: Context) = timestamp.toString()
        override fun listenNotificationNodeEvents(): Flow<NotificationNodeEvent> = emptyFlow()
        override fun unBlurEvent(activity: Activity, coroutineScope: CoroutineScope, openedProfileId: Long, unBlurTemp: () -> Unit) = Unit
    }

    fun start() {
        BackendStandIn.start()
        openedProfiles.clear()
        val token = synchronized(state) {
            owner = state.newUser().apply { name = "Owner"; gender = 1 }
            state.openSession(owner).accessToken
        }
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
            }
            .addInterceptor(BackendHostInterceptor())
            .build()
        val context = RuntimeEnvironment.getApplication()
        val trackDb = Room.inMemoryDatabaseBuilder(context, TrackingEventDatabase::class.java).build()
        startKoin {
            androidContext(context)
            modules(notificationCenterModule, module {
                factory<Retrofit>(BaseRetrofit) {
                    Retrofit.Builder().baseUrl("https://app.sample.example/").client(client)
                        .addConverterFactory(GsonConverterFactory.create(GsonProvider.gson)).build()
                }
                single { TrackService(get<Retrofit>(BaseRetrofit).create(TrackApiService::class.java), trackDb.trackingEventDao()) }
                single<NotificationCenterBridge> { bridge }
            })
        }
    }

    fun stop() {
        stopKoin()
        BackendStandIn.stop()
    }

    fun newUser(name: String, photoId: Long? = null): UserRecord = synchronized(state) {
        state.newUser().also { user ->
            user.name = name
            photoId?.let { user.photos.add(mapOf("id" to it, "type" to 1, "urlB" to "https://i.sample.example/$it-b.jpg")) }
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
