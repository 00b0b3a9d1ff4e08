package com.peltaza.app.notificationcenter

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.room.Room
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.tracking.data.TrackApiService
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.database.tracking.TrackingEventDatabase
import com.peltaza.app.notificationcenter.remote.node.NotificationNodeEvent
import com.peltaza.app.stubs.backend.BackendState
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit

/**
 * The notification center as the app joins it (notificationCenterModule) over the backend stand-in,
 * with the signed-in owner's token on the main host. The bridge to other parts (profile, thread,
 * main router) is a recording double: its app implementation waits on those parts.
 */
object NotificationCenterTestApp {
    lateinit var owner: UserRecord
    val openedProfiles = ArrayList<Long>()

    val state: BackendState get() = TestBackend.state

    private val bridge = object : NotificationCenterBridge {
        override fun openProfile(activity: Activity, profileId: Long) { openedProfiles.add(profileId) }
        override fun openThread(activity: Activity, threadId: Long) = Unit
        override fun stackFragmentToMainRouter(activity: Activity, fragment: Fragment) = Unit
        override fun getDateThreadFormat(timestamp: Long, context: Context) = timestamp.toString()
        override fun listenNotificationNodeEvents(): Flow<NotificationNodeEvent> = emptyFlow()
        override fun unBlurEvent(activity: Activity, coroutineScope: CoroutineScope, openedProfileId: Long, unBlurTemp: () -> Unit) = Unit
    }

    fun start() {
        TestBackend.start()
        openedProfiles.clear()
        owner = TestBackend.newUser { name = "Owner"; gender = 1 }
        val token = TestBackend.signIn(owner)
        val context = RuntimeEnvironment.getApplication()
        val trackDb = Room.inMemoryDatabaseBuilder(context, TrackingEventDatabase::class.java).build()
        startKoin {
            androidContext(context)
            modules(notificationCenterModule, module {
                factory<Retrofit>(BaseRetrofit) { TestBackend.retrofit(TestBackend.APP_HOST, { token }) }
                single { TrackService(get<Retrofit>(BaseRetrofit).create(TrackApiService::class.java), trackDb.trackingEventDao()) }
                single<NotificationCenterBridge> { bridge }
            })
        }
    }

    fun stop() {
        stopKoin()
        TestBackend.stop()
    }

    fun newUser(name: String, photoId: Long? = null): UserRecord =
        TestBackend.newUser { this.name = name; photoId?.let { photos.add(TestBackend.photo(it)) } }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    fun waitFor(condition: () -> Boolean) = TestBackend.waitFor(done = condition)
}
