package com.peltaza.app.community

import android.app.Activity
import com.peltaza.app.common.trackingModule
import com.peltaza.app.community.ui.CommunityViewModel
import com.peltaza.app.database.tracking.TrackingEventDatabase
import com.peltaza.app.stubs.backend.CommunityRecord
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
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
        TestBackend.start()
        db = TestBackend.trackingDatabase()
        startKoin {
            modules(communityModule, trackingModule, TestBackend.hosts(db, { token }), module {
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
        TestBackend.stop()
    }

    private fun signIn(name: String) =
        TestBackend.newUser { this.name = name; photos.add(TestBackend.photo(id)) }.also { token = TestBackend.signIn(it) }

    private fun waitFor(condition: () -> Boolean) = TestBackend.waitFor(done = condition)

    private fun open(id: Long): CommunityViewModel = GlobalContext.get().get<CommunityViewModel>().apply {
        communityId = id
        loadCommunity(id)
        waitFor { communityLiveData.value != null }
    }

    @Test
    fun joinACommunityAndOpenChats() {
        TestBackend.state {
            communities[7] = CommunityRecord(7, "Hikers", "Trails near you", null)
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
