package com.peltaza.app.community

import android.app.Activity
import android.os.Looper
import androidx.room.Room
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.TrackRetrofit
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.tracking.data.TrackingEventDao
import com.peltaza.app.common.trackingModule
import com.peltaza.app.community.ui.CommunityViewModel
import com.peltaza.app.database.tracking.TrackingEventDatabase
import com.peltaza.app.presentation.di.koin.BackendHostInterceptor
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.CommunityRecord
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Job #48: browse and join a community and open chats in it, through communityModule's view model
 * and repository against the backend stand-in. The app binds CommunityBridge to CommunityBridgeImpl,
 * which waits for the shell; here a bridge that does nothing stands in.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityTest {

    private val context = RuntimeEnvironment.getApplication()
    private var token: String? = null
    private lateinit var db: TrackingEventDatabase

    @Before
    fun setUp() {
        BackendStandIn.start()
        db = Room.inMemoryDatabaseBuilder(context, TrackingEventDatabase::class.java).build()
        val client = OkHttpClient.Builder()
            .addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }
            .addInterceptor(BackendHostInterceptor()).build()
        fun retrofit(host: String) = Retrofit.Builder().baseUrl(host).client(client)
            .addConverterFactory(GsonConverterFactory.create(GsonProvider.gson)).build()
        startKoin {
            modules(communityModule, trackingModule, module {
                single<Retrofit>(BaseRetrofit) { retrofit("https://app.sample.example/") }
                single<Retrofit>(TrackRetrofit) { retrofit("https://track.sample.example/") }
                single<TrackingEventDao> { db.trackingEventDao() }
                single<CommunityBridge> {
                    object : CommunityBridge {
                        override fun openGroupChat(chatId: Long, activity: Activity) {}
                        override fun openProfile(userId: Long, activity: Activity?) {}
                        override fun showInAppNotification(id: String?, text: String) {}
                    }
                }
            })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        db.close()
        BackendStandIn.stop()
    }

    private fun signIn(name: String) = synchronized(BackendStandIn.state) {
        val state = BackendStandIn.state
        state.newUser().apply {
            this.name = name
            photos.add(mapOf("id" to id, "type" to 1, "urlS" to "https://i.sample.example/$id-s.jpg"))
            token = state.openSession(this).accessToken
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun open(id: Long): CommunityViewModel = GlobalContext.get().get<CommunityViewModel>().apply {
        communityId = id
        loadCommunity(id)
        waitFor { communityLiveData.value != null }
    }

    @Test
    fun joinACommunityAndOpenChats() {
        synchronized(BackendStandIn.state) {
            BackendStandIn.state.communities[7] = CommunityRecord(7, "Hikers", "Trails near you", null)
        }
        signIn("Ann")
        val ann = open(7)
        assertEquals("Hikers", ann.communityLiveData.value?.title)
        assertEquals(false, ann.joinedStateFlow.value)

        runBlocking { ann.joinCommunity().join() }
        ann.createChat("Weekend plans")
        waitFor { ann.communityChatsLiveData.value?.size == 1 }
        ann.createChat("Gear swap")
        waitFor { ann.communityChatsLiveData.value?.size == 2 }
        assertEquals(listOf("Gear swap", "Weekend plans"), ann.communityChatsLiveData.value?.map { it.title })

        // Ben has not joined: his chat is refused and the slot the screen took is given back.
        signIn("Ben")
        val ben = open(7)
        assertEquals(1, ben.joinsCountFlow.value)
        assertEquals(listOf("Gear swap", "Weekend plans"), ben.communityChatsLiveData.value?.map { it.title })
        val slots = ben.availableCreateCountFlow.value
        ben.createChat("Not a member")
        waitFor { ben.availableCreateCountFlow.value == slots + 1 }

        runBlocking { ben.joinCommunity().join() }
        ben.loadCommunityMembers(null)
        waitFor { ben.communityMembersLiveData.value?.size == 2 }
        assertEquals(listOf("Ann", "Ben"), ben.communityMembersLiveData.value?.map { it.name })
        val again = open(7)
        assertTrue(again.joinedStateFlow.value)
        assertEquals(2, again.joinsCountFlow.value)
    }
}
